/*
 * Mutable holder for one form field's settings, filled one setter at a time; it holds no logic and
 * checks nothing.
 */
package com.norvalia.model;

/**
 * One input field of a utility bill form, as sent by UB_GetFieldList.
 */
public class FieldInfo {
    /**
     * The three Strings start as null, not empty, until their setters run.
     */
    private String fieldId, fieldName, fieldType;
    /**
     * isPf and isAf are ints rather than booleans, so any number set is returned unchanged;
     * maxLength also defaults to 0.
     */
    private int maxLength, isPf, isAf;
    /**
     * Defaults to false until setMandatory runs.
     */
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getIsPf() {
        return isPf;
    }

    public void setIsPf(int isPf) {
        this.isPf = isPf;
    }

    public int getIsAf() {
        return isAf;
    }

    public void setIsAf(int isAf) {
        this.isAf = isAf;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
