package com.norvalia;

import android.text.TextUtils;

import com.norvalia.model.UserSession;

/**
 * Builds the <MRREQ> request strings sent to the service, either inside a SOAP envelope
 * (BasePage.buildSoapEnvelope) or as the form field sRequest. Typed text is XML-escaped.
 */
public class RequestBuilder {

    // <MOBILENO> and <SMSPWD> of the signed-in member, as every request after login carries them
    public static String member() {
        return "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>";
    }

    // The plain request of a request type, e.g. "GSTL" for the state list.
    public static String buildRequest(String reqType) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>" + member() + "</MRREQ>";
    }

    public static String getLogoutRequest() {
        return "<MRREQ><REQTYPE>LOGOUT</REQTYPE>" + member()
                + "<LOGINLOGID>" + UserSession.getLoginLogId() + "</LOGINLOGID></MRREQ>";
    }

    // newDevice: 0 when the user id is a member stored on this device, else 1.
    public static String buildLoginRequest(String userId, String password, String deviceModel, String androidVersion,
                                           int appVersionCode, int newDevice, String latitude, String longitude) {
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE>"
                + "<USERID>" + TextUtils.htmlEncode(userId) + "</USERID>"
                + "<PASSWORD>" + TextUtils.htmlEncode(password) + "</PASSWORD>"
                + "<DEVICE>" + TextUtils.htmlEncode(deviceModel) + "</DEVICE>"
                + "<OSVER>" + TextUtils.htmlEncode(androidVersion) + "</OSVER>"
                + "<APPVER>" + appVersionCode + "</APPVER>"
                + "<NEWDEVICE>" + newDevice + "</NEWDEVICE>"
                + "<LAT>" + latitude + "</LAT><LONG>" + longitude + "</LONG></MRREQ>";
    }

    public static String buildMemberSignup(String reqType, String firstName, String firm, String lastName, String mobile,
                                           String email, String refMobile, String city, String memberType, int stateId) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                + "<FNAME>" + TextUtils.htmlEncode(firstName) + "</FNAME>"
                + "<FIRM>" + TextUtils.htmlEncode(firm) + "</FIRM>"
                + "<LNAME>" + TextUtils.htmlEncode(lastName) + "</LNAME>"
                + "<MOBILE>" + TextUtils.htmlEncode(mobile) + "</MOBILE>"
                + "<EMAIL>" + TextUtils.htmlEncode(email) + "</EMAIL>"
                + "<REFMOBILE>" + TextUtils.htmlEncode(refMobile) + "</REFMOBILE>"
                + "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>"
                + "<MTYPE>" + memberType + "</MTYPE>"
                + "<STID>" + stateId + "</STID></MRREQ>";
    }

    public static String buildForgotPassword(String mobile) {
        return "<MRREQ><REQTYPE>FPWD</REQTYPE><MOBILENO>" + TextUtils.htmlEncode(mobile) + "</MOBILENO></MRREQ>";
    }

    public static String buildEnquiry(String name, String mobile, String email, String city, String message) {
        return "<MRREQ><REQTYPE>ENQ</REQTYPE>"
                + "<NAME>" + TextUtils.htmlEncode(name) + "</NAME>"
                + "<MOBILE>" + TextUtils.htmlEncode(mobile) + "</MOBILE>"
                + "<EMAIL>" + TextUtils.htmlEncode(email) + "</EMAIL>"
                + "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>"
                + "<MESSAGE>" + TextUtils.htmlEncode(message) + "</MESSAGE></MRREQ>";
    }

    public static String buildOtpRequest(String otp) {
        return "<MRREQ><REQTYPE>VOTP</REQTYPE>" + member() + "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP></MRREQ>";
    }

    // Utility bill request (UBVB verify, UBBP payment): fieldData is "FLDID|value$FLDID|value".
    public static String buildBillRequest(String reqType, String serviceId, String fieldData, String longitude,
                                          String latitude, String accuracy) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>" + member()
                + "<SID>" + serviceId + "</SID><DATA>" + fieldData + "</DATA>"
                + "<LO>" + longitude + "</LO><LA>" + latitude + "</LA><GA>" + accuracy + "</GA></MRREQ>";
    }

    // Choices of one master/choice field of a utility bill form.
    public static String buildMasterRequest(String fieldId) {
        return "<MRREQ><REQTYPE>UBGML</REQTYPE>" + member() + "<FLDID>" + fieldId + "</FLDID></MRREQ>";
    }

    // A request about one service, e.g. "UBGFL" for the field list of a utility bill form.
    public static String buildServiceRequest(String reqType, String serviceId) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>" + member() + "<SID>" + serviceId + "</SID></MRREQ>";
    }

    // Ledger between two dates (d/M/yyyy); memberCode "" for one's own ledger; walletType 1 or 2.
    public static String buildLedgerRequest(String fromDate, String toDate, String memberCode, int walletType) {
        return "<MRREQ><REQTYPE>MLEDGER</REQTYPE>" + member()
                + "<FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT>"
                + "<MCODE>" + memberCode + "</MCODE><WT>" + walletType + "</WT></MRREQ>";
    }
}
