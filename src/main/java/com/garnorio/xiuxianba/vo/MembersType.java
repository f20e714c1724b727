/*
 * Plain Jackson bean for one membership type: the no-argument constructor and setters let it be
 * filled from JSON, and keys the class does not know are skipped rather than failing.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 会员类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MembersType {

    private int id;
    private String type;
    /**
     * An int, so 1999 means 19.99 in the main unit; a key missing from the JSON leaves 0.
     */
    private int price;//价格（分）

    public MembersType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
