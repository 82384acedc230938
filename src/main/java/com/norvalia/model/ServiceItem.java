/*
 * Mutable holder for one operator or service row with no logic. Each setter stores one column and
 * each getter returns it, with Strings starting empty and ints at 0.
 */
package com.norvalia.model;

/**
 * One operator/service row of the local service table (GetServiceList).
 */
public class ServiceItem {

    /**
     * icon and ubService are ints defaulting to 0. Every id and code below is a String, so leading
     * zeros survive.
     */
    private int icon;
    private String name = "";
    private String smsCode = "";
    /**
     * operatorId, serviceId and smsCode are separate values; none is derived from another here.
     */
    private String operatorId = "";
    private String serviceId = "";
    private String serviceMode = "";
    private String serviceType = "";
    private int ubService;
    /**
     * Starts as an empty string, so a row never given a link reads as "" rather than null.
     */
    private String plansLink = "";

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public int getUbService() {
        return ubService;
    }

    public void setUbService(int ubService) {
        this.ubService = ubService;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }
}
