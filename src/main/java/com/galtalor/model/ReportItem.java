package com.galtalor.model;

/**
 * Holder for one report row; every field stays null until its setter is called.
 */
public class ReportItem {
    private String type, code, name, value, status, description;

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getCode() { return code; }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getType() { return type; }

    public void setDescription(String description1) {
        description = description1;
    }

    public void setValue(String value1) {
        value = value1;
    }

    public void setCode(String code1) { code = code1;}

    public void setName(String name1) {
        name = name1;
    }

    public void setStatus(String status1) {
        status = status1;
    }

    public void setType(String type1) {
        type = type1;
    }

    /**
     * Joins code and name, so code 12 with name Gas gives "12 - Gas"; an unset field prints as
     * null.
     */
    @Override
    public String toString() {
        return code + " - " + name;
    }
}
