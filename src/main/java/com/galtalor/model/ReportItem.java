/*
 * Plain holder for six string fields of a report row, each with a getter and setter that store and
 * return the value unchanged.
 */
package com.galtalor.model;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCode(String code) { this.code = code;}

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return code + " - " + name;
    }
}
