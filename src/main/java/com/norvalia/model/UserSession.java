/*
 * Holds every session value in static fields, so each screen and request reads and writes the same
 * single copy for as long as the process lives. Setters overwrite without checks and getters
 * return the latest value, so a reader sees only the last reply's data. Status arrives in three
 * separate pairs, one per kind of request, and each must be read through its own getters. Read a
 * status pair in the callback of the request that set it, before starting another request that
 * writes the same pair.
 */
package com.norvalia.model;

/**
 * The signed-in member's session, filled from the login reply and the later requests. One static
 * store for the whole app; every String starts as "".
 */
public class UserSession {

    // STCODE of the last login / list request
    private static String statusCode = "";
    // STMSG of the last login / list request
    private static String statusMessage = "";
    // STCODE of the last payment, click-to-call or news request
    private static String stcode = "";
    // STMSG of the last payment, click-to-call or news request
    private static String stmsg = "";
    // STCODE of the sign-up request
    private static String responseCode = "";
    // STMSG of the sign-up request
    private static String responseMessage = "";
    // login id typed on the login screen; also the SOAP header UserID
    private static String userName = "";
    // login password; the SOAP header Password
    private static String password = "";
    // MRIGHTS: the service ids the member may use
    private static String[] rights = new String[0];
    /**
     * Set apart from rights; nothing here derives one array from the other, and it starts as an
     * empty array.
     */
    private static String[] rightsList = new String[0];
    // BAL, refreshed by GetBalance
    private static String balance = "";
    // DISCOUNT from GetBalance
    private static String discount = "";
    /**
     * Kept as text like balance, so parse it before any arithmetic.
     */
    private static String outstanding = "";
    /**
     * memberCode through address are independent profile texts; each setter overwrites its own
     * field only.
     */
    private static String memberCode = "";
    private static String firstName = "";
    private static String lastName = "";
    private static String birthDate = "";
    private static String commission = "";
    private static String city = "";
    private static String email = "";
    private static String pattern = "";
    private static String firm = "";
    private static String address = "";
    // MOBNO: sent as MOBILENO in every request
    private static String mobileNo = "";
    // SMSPWD: sent as SMSPWD in every request; also the 4-digit SMS PIN
    private static String smsPassword = "";
    /**
     * smsTo, memberType, memberId and loginLogId are stored as given, with no format check.
     */
    private static String smsTo = "";
    private static String memberType = "";
    private static String memberId = "";
    private static String loginLogId = "";
    /**
     * Starts false until setSmsPinRequired runs.
     */
    private static boolean smsPinRequired;
    /**
     * cuNo through cuState are set and read one by one; none is filled from another.
     */
    private static String cuNo = "";
    private static String cuEmail = "";
    private static String cuSite = "";
    private static String cuAddress1 = "";
    private static String cuAddress2 = "";
    private static String cuAddress3 = "";
    private static String cuCity = "";
    private static String cuState = "";
    /**
     * parentId and parentFirm are set separately; changing one leaves the other as it was.
     */
    private static String parentId = "";
    private static String parentFirm = "";
    // RTLEVEL: the member's level (4 retailer, 3 distributor, 2 master distributor)
    private static String rtLevel = "";
    // retailer level: the level whose service ids are 4xx (LoginPage.loadMenus); not sent by the server
    private static String baseLevel = "4";
    /**
     * cwt, statusFlag and cti are Strings stored as given.
     */
    private static String cwt = "";
    private static String statusFlag = "";
    private static String cti = "";
    // VER: recommended app version code
    private static String version = "";
    // MVER: minimum app version code
    private static String minVersion = "";
    // PATH: store address opened by the update dialog
    private static String path = "";
    /**
     * pgs, an, pcn and pc are Strings starting empty; stid is an int starting at 0.
     */
    private static String pgs = "";
    private static String an = "";
    private static String pcn = "";
    private static int stid;
    private static String pc = "";
    /**
     * wt, chn and gle are ints and ats is a boolean; they start at 0 or false until set.
     */
    private static int wt;
    private static int chn;
    private static boolean ats;
    // CTCS: click-to-call enabled
    private static boolean clickToCallEnabled;
    private static int gle;
    // 1 = login needs the confirmation dialog
    private static int otp;
    // DEVID: device token the server has on record
    private static String devId = "";
    private static String userRole = "";
    private static String userSubRole = "";
    private static String savedValue = "";
    private static String whatsAppNumber = "";
    /**
     * Location values are Strings, so a coordinate such as "12.97" must be parsed before any
     * distance math.
     */
    private static String latitude = "";
    private static String longitude = "";
    private static String accuracy = "";

    /**
     * Reads the login or list status; payment results go to getStcode and sign-up results to
     * getResponseCode instead.
     */
    public static String getStatusCode() {
        return statusCode;
    }

    /**
     * Overwrites the previous code, so the last request to finish is the one seen.
     */
    public static void setStatusCode(String statusCode) {
        UserSession.statusCode = statusCode;
    }

    /**
     * Read right after the login or list reply; AmountRequest also copies this value into
     * errorMessage.
     */
    public static String getStatusMessage() {
        return statusMessage;
    }

    public static void setStatusMessage(String statusMessage) {
        UserSession.statusMessage = statusMessage;
    }

    /**
     * Separate from getStatusCode. A payment sets this pair, so reading the other pair after a
     * payment shows an older value.
     */
    public static String getStcode() {
        return stcode;
    }

    public static void setStcode(String stcode) {
        UserSession.stcode = stcode;
    }

    /**
     * Returns the payment-side message, which is separate from getStatusMessage's.
     */
    public static String getStmsg() {
        return stmsg;
    }

    public static void setStmsg(String stmsg) {
        UserSession.stmsg = stmsg;
    }

    /**
     * Holds the sign-up pair's code, independent of the other two status pairs.
     */
    public static String getResponseCode() {
        return responseCode;
    }

    public static void setResponseCode(String responseCode) {
        UserSession.responseCode = responseCode;
    }

    public static String getResponseMessage() {
        return responseMessage;
    }

    public static void setResponseMessage(String responseMessage) {
        UserSession.responseMessage = responseMessage;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        UserSession.userName = userName;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        UserSession.password = password;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller writing into it changes what every
     * later reader sees.
     */
    public static String[] getRights() {
        return rights;
    }

    /**
     * Keeps a reference to the caller's array; passing null replaces the empty default with null.
     */
    public static void setRights(String[] rights) {
        UserSession.rights = rights;
    }

    /**
     * Stores the caller's array by reference, like setRights.
     */
    public static void setRightsList(String[] rightsList) {
        UserSession.rightsList = rightsList;
    }

    public static String getBalance() {
        return balance;
    }

    /**
     * Stores the text as given, e.g. "1250.50"; parse it before comparing with an amount.
     */
    public static void setBalance(String balance) {
        UserSession.balance = balance;
    }

    public static String getDiscount() {
        return discount;
    }

    public static void setDiscount(String discount) {
        UserSession.discount = discount;
    }

    /**
     * Text as given, e.g. "300.00"; parse it before sums.
     */
    public static String getOutstanding() {
        return outstanding;
    }

    public static void setOutstanding(String outstanding) {
        UserSession.outstanding = outstanding;
    }

    public static String getMemberCode() {
        return memberCode;
    }

    public static void setMemberCode(String memberCode) {
        UserSession.memberCode = memberCode;
    }

    public static String getFirstName() {
        return firstName;
    }

    /**
     * First and last name are separate fields; nothing here joins them for display.
     */
    public static void setFirstName(String firstName) {
        UserSession.firstName = firstName;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setLastName(String lastName) {
        UserSession.lastName = lastName;
    }

    public static String getBirthDate() {
        return birthDate;
    }

    public static void setBirthDate(String birthDate) {
        UserSession.birthDate = birthDate;
    }

    public static String getCommission() {
        return commission;
    }

    public static void setCommission(String commission) {
        UserSession.commission = commission;
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        UserSession.city = city;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        UserSession.email = email;
    }

    public static String getPattern() {
        return pattern;
    }

    public static void setPattern(String pattern) {
        UserSession.pattern = pattern;
    }

    public static String getFirm() {
        return firm;
    }

    /**
     * Overwrites only the firm; the address and city stay as they were.
     */
    public static void setFirm(String firm) {
        UserSession.firm = firm;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        UserSession.address = address;
    }

    public static String getMobileNo() {
        return mobileNo;
    }

    /**
     * Overwrites the number for every later reader; requests built afterwards pick up the new
     * value.
     */
    public static void setMobileNo(String mobileNo) {
        UserSession.mobileNo = mobileNo;
    }

    public static String getSmsPassword() {
        return smsPassword;
    }

    /**
     * Overwrites the SMS password for every later reader.
     */
    public static void setSmsPassword(String smsPassword) {
        UserSession.smsPassword = smsPassword;
    }

    public static void setSmsTo(String smsTo) {
        UserSession.smsTo = smsTo;
    }

    public static String getMemberType() {
        return memberType;
    }

    public static void setMemberType(String memberType) {
        UserSession.memberType = memberType;
    }

    public static String getMemberId() {
        return memberId;
    }

    public static void setMemberId(String memberId) {
        UserSession.memberId = memberId;
    }

    public static String getLoginLogId() {
        return loginLogId;
    }

    public static void setLoginLogId(String loginLogId) {
        UserSession.loginLogId = loginLogId;
    }

    public static boolean isSmsPinRequired() {
        return smsPinRequired;
    }

    public static void setSmsPinRequired(boolean smsPinRequired) {
        UserSession.smsPinRequired = smsPinRequired;
    }

    public static String getCuNo() {
        return cuNo;
    }

    /**
     * Each of these setters touches one field, so a full address through cuAddress1 to cuAddress3
     * takes three calls.
     */
    public static void setCuNo(String cuNo) {
        UserSession.cuNo = cuNo;
    }

    public static String getCuEmail() {
        return cuEmail;
    }

    public static void setCuEmail(String cuEmail) {
        UserSession.cuEmail = cuEmail;
    }

    public static String getCuSite() {
        return cuSite;
    }

    public static void setCuSite(String cuSite) {
        UserSession.cuSite = cuSite;
    }

    public static String getCuAddress1() {
        return cuAddress1;
    }

    public static void setCuAddress1(String cuAddress1) {
        UserSession.cuAddress1 = cuAddress1;
    }

    public static String getCuAddress2() {
        return cuAddress2;
    }

    public static void setCuAddress2(String cuAddress2) {
        UserSession.cuAddress2 = cuAddress2;
    }

    public static String getCuAddress3() {
        return cuAddress3;
    }

    public static void setCuAddress3(String cuAddress3) {
        UserSession.cuAddress3 = cuAddress3;
    }

    public static String getCuCity() {
        return cuCity;
    }

    public static void setCuCity(String cuCity) {
        UserSession.cuCity = cuCity;
    }

    public static String getCuState() {
        return cuState;
    }

    public static void setCuState(String cuState) {
        UserSession.cuState = cuState;
    }

    public static void setParentId(String parentId) {
        UserSession.parentId = parentId;
    }

    public static String getParentFirm() {
        return parentFirm;
    }

    /**
     * Stores only the firm; parentId is set through its own call.
     */
    public static void setParentFirm(String parentFirm) {
        UserSession.parentFirm = parentFirm;
    }

    /**
     * Returns the level as text, e.g. "4"; compare it with getBaseLevel by string equality, since
     * both are Strings.
     */
    public static String getRtLevel() {
        return rtLevel;
    }

    /**
     * Stored as received, e.g. "3"; nothing here checks that it is 2, 3 or 4.
     */
    public static void setRtLevel(String rtLevel) {
        UserSession.rtLevel = rtLevel;
    }

    /**
     * No setter exists in this class, so this always returns "4".
     */
    public static String getBaseLevel() {
        return baseLevel;
    }

    public static void setCwt(String cwt) {
        UserSession.cwt = cwt;
    }

    public static void setStatusFlag(String statusFlag) {
        UserSession.statusFlag = statusFlag;
    }

    public static void setCti(String cti) {
        UserSession.cti = cti;
    }

    /**
     * VER and MVER are kept as text, so compare them after parsing; as strings, "10" sorts before
     * "9".
     */
    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        UserSession.version = version;
    }

    public static String getMinVersion() {
        return minVersion;
    }

    public static void setMinVersion(String minVersion) {
        UserSession.minVersion = minVersion;
    }

    /**
     * Returns the stored address as given; nothing here checks its form.
     */
    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        UserSession.path = path;
    }

    public static String getPgs() {
        return pgs;
    }

    public static void setPgs(String pgs) {
        UserSession.pgs = pgs;
    }

    public static void setAn(String an) {
        UserSession.an = an;
    }

    public static void setPcn(String pcn) {
        UserSession.pcn = pcn;
    }

    public static void setStid(int stid) {
        UserSession.stid = stid;
    }

    public static void setPc(String pc) {
        UserSession.pc = pc;
    }

    public static int getWt() {
        return wt;
    }

    /**
     * Stores the int as given, with no range check.
     */
    public static void setWt(int wt) {
        UserSession.wt = wt;
    }

    public static void setChn(int chn) {
        UserSession.chn = chn;
    }

    public static void setAts(boolean ats) {
        UserSession.ats = ats;
    }

    /**
     * Returns false until setClickToCallEnabled runs.
     */
    public static boolean isClickToCallEnabled() {
        return clickToCallEnabled;
    }

    public static void setClickToCallEnabled(boolean clickToCallEnabled) {
        UserSession.clickToCallEnabled = clickToCallEnabled;
    }

    public static void setGle(int gle) {
        UserSession.gle = gle;
    }

    /**
     * Returns 0 until setOtp runs, which is not the 1 that calls for the dialog.
     */
    public static int getOtp() {
        return otp;
    }

    /**
     * Any int is accepted with no check; only the value 1 is described by the field's note.
     */
    public static void setOtp(int otp) {
        UserSession.otp = otp;
    }

    public static String getDevId() {
        return devId;
    }

    /**
     * Replaces the stored token outright; no earlier token is kept.
     */
    public static void setDevId(String devId) {
        UserSession.devId = devId;
    }

    public static String getUserRole() {
        return userRole;
    }

    public static String getUserSubRole() {
        return userSubRole;
    }

    public static String getSavedValue() {
        return savedValue;
    }

    public static String getWhatsAppNumber() {
        return whatsAppNumber;
    }

    public static String getLatitude() {
        return latitude;
    }

    /**
     * Latitude, longitude and accuracy are set one by one, so a reader between calls can see a new
     * latitude with an old longitude.
     */
    public static void setLatitude(String latitude) {
        UserSession.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        UserSession.longitude = longitude;
    }

    /**
     * Accuracy is text too, e.g. "15.0"; parse it before comparing with a limit.
     */
    public static String getAccuracy() {
        return accuracy;
    }

    public static void setAccuracy(String accuracy) {
        UserSession.accuracy = accuracy;
    }

    // STMSG of a failed AmountRequest (SaveBAOptionAmount), shown by the bill payment screen
    private static String errorMessage = "";

    /**
     * AmountRequest.execute sets this from getStatusMessage() before calling its own callback, so
     * a read inside that callback sees the fresh copy.
     */
    public static String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Overwrites the previous message; a later AmountRequest reply replaces it.
     */
    public static void setErrorMessage(String errorMessage) {
        UserSession.errorMessage = errorMessage;
    }

}
