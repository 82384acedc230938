package com.norvalia.listener;

/**
 * Told which operator was tapped in the operator picker (OperatorAdapter).
 */
public interface OperatorSelectListener {

    void onOperatorSelected(String serviceName, String serviceId, String operatorId, String smsCode, String plansLink);
}
