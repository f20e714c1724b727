/*
 * Jackson wrapper whose single user property carries a PersonVo; all other JSON fields are
 * ignored.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginPersonVo {
	private PersonVo user;

	public PersonVo getUser() {
		return user;
	}

	public void setUser(PersonVo user) {
		this.user = user;
	}
	

}
