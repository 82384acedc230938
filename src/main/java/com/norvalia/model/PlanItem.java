/*
 * Mutable holder with no logic. Each of its five fields starts as an empty string, so no getter
 * returns null before a set.
 */
package com.norvalia.model;

/**
 * A name/value pair: pattern, group and payment-mode rows, plans.
 */
public class PlanItem {

    private String name = "";
    private String value = "";
    private String key = "";
    private String code = "";
    private String description = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Value is returned as the text set, with no parsing.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }
}
