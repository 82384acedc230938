package com.norvalia.model;

/**
 * One R-offer of GetPrepaidROffer_Dynamic: RS (the amount) and DESC (its description).
 */
public class RofferItem {

    private String rs = "";
    private String desc = "";

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
