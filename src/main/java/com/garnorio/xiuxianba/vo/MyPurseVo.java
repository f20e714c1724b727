/*
 * Jackson-bound wallet summary. It holds a points total, membership and status strings, history,
 * total and tg counts, bank and Alipay account details, and a withdrawal flag. It also nests an
 * approval-state enum.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyPurseVo {

	private int zhongJiFen;
	private String hyType;
	/**
	 * A free-form string; nothing here ties it to the ApproveState constants.
	 */
	private String jsState;
	private int historyCount;
	private String bank;
	private String bankNumber;
	private String zhifubaoNumber;
	private int allCount;
	private int tgCount;
	private boolean whetherCanTx;// 是否可提现
	
 
	/**
	 * Jackson maps this is-prefixed boolean getter to the JSON property "whetherCanTx".
	 */
	public boolean isWhetherCanTx() {
		return whetherCanTx;
	}

	public void setWhetherCanTx(boolean whetherCanTx) {
		this.whetherCanTx = whetherCanTx;
	}

	public int getZhongJiFen() {
		return zhongJiFen;
	}

	public void setZhongJiFen(int zhongJiFen) {
		this.zhongJiFen = zhongJiFen;
	}



	// 认证审核状态
	public enum ApproveState {
		/**
		 * A nested enum is implicitly static, so these constants are usable without a MyPurseVo
		 * instance.
		 */
		WAITE, PASS, NOPASS
	};

	public String getHyType() {
		return hyType;
	}

	public void setHyType(String hyType) {
		this.hyType = hyType;
	}

	public String getJsState() {
		return jsState;
	}

	public void setJsState(String jsState) {
		this.jsState = jsState;
	}

	public int getHistoryCount() {
		return historyCount;
	}

	public void setHistoryCount(int historyCount) {
		this.historyCount = historyCount;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public String getZhifubaoNumber() {
		return zhifubaoNumber;
	}

	public void setZhifubaoNumber(String zhifubaoNumber) {
		this.zhifubaoNumber = zhifubaoNumber;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getTgCount() {
		return tgCount;
	}

	public void setTgCount(int tgCount) {
		this.tgCount = tgCount;
	}
}
