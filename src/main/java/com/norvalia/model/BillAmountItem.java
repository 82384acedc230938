package com.norvalia.model;

/**
 * One amount option (AMTOPT row) of a verified bill: AMTNM as name, AMTVAL as value.
 */
public class BillAmountItem {
    private String name, value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
