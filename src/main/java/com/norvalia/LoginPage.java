/*
 * Builds the app's level-dependent menus and logs the user in against the web service. buildMaps
 * first turns each menu group's parallel label, icon and key arrays into key-to-item maps.
 * loadMenus then keeps the entries whose key appears in the session's rights and fills the
 * GlobalData menu lists according to the user's level. sendLogin posts the login request with
 * Volley, parses the JSON reply into UserSession, sets the level values loadMenus reads and
 * reports the status code to a LoginCallback. All menu state is static and shared, and the static
 * methods use the Context passed to the most recent constructor.
 */
package com.norvalia;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import thirdparty.crash.report.ErrorLogger;

import com.norvalia.HelperLib.SessionManage;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.ListItem;
import com.norvalia.model.OptionItem;
import com.norvalia.model.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends BasePage {
    /**
     * Set by every constructor call and read by the static menu methods and the response handlers,
     * so the last LoginPage created decides which Context loads labels and shows dialogs.
     */
    static Context appContext;
    /**
     * Scratch reference reused while loadMenus fills the GlobalData lists; each added entry is a
     * fresh ListItem, so reassigning this field does not alter entries already added.
     */
    static ListItem tempItem;

    /**
     * Key-to-item lookups filled by buildMaps, one per menu group; loadMenus reads them and throws
     * a NullPointerException if buildMaps has not run first.
     */
    static HashMap<String, OptionItem> lowestLevelMenuMap;
    static HashMap<String, OptionItem> lowerLevelMenuMap;
    static HashMap<String, OptionItem> firstMenuMap;
    static HashMap<String, OptionItem> secondMenuMap;
    static HashMap<String, OptionItem> fourthMenuMap;
    static HashMap<String, OptionItem> thirdMenuMap;


    /**
     * Hold only the last item buildMaps created for each group; the maps keep their own references
     * to every item.
     */
    static OptionItem itemD;
    static OptionItem itemB;
    static OptionItem itemA;
    static OptionItem itemC;
    static OptionItem itemF;
    static OptionItem itemE;
    /**
     * Rights-filtered names and ids per group, built by loadMenus at the full group length:
     * matching entries are packed at the front and unused slots stay null or 0.
     */
    static String[] firstNames;
    static int[] firstIds;
    static String[] secondNames;
    static int[] secondIds;
    static String[] thirdNames;
    static int[] thirdIds;
    static String[] fourthNames;
    static int[] fourthIds;

    /**
     * Created anew on each successful login reply and used to persist the raw reply and the saved
     * value.
     */
    SessionManage sessionManager2;

    /**
     * Only stores the context in the shared static field; no menu or network work happens here.
     */
    public LoginPage(Context context) {
        appContext = context;
    }

    // The menu groups, each as labels, icons and service ids in one order: first = home
    // (prepaid), second = banking, third = bill/utility, fourth = travel; lowest/lower = the
    // member and wallet menus of the two levels below the retailer.
    static String[] firstMenuNames(Context context) { return loadPrepaidLabels(context); }
    static int[] firstMenuIds() { return getPrepaidIcons(); }
    static String[] firstMenuKeys() { return getPrepaidServiceIds(); }
    static String[] secondMenuNames(Context context) { return loadServiceLabels(context); }
    static int[] secondMenuIds() { return getWalletIcons(); }
    static String[] secondMenuKeys() { return getBankingServiceIds(); }
    static String[] thirdMenuNames(Context context) { return loadUtilityLabels(context); }
    static int[] thirdMenuIds() { return getUtilityIcons(); }
    static String[] thirdMenuKeys() { return getUtilityServiceIds(); }
    static String[] fourthMenuNames(Context context) { return loadTravelLabels(context); }
    static int[] fourthMenuIds() { return getTravelIcons(); }
    static String[] fourthMenuKeys() { return getTravelServiceIds(); }
    /**
     * Both lower-level groups take their ids from this one icon array, indexed in step with their
     * own labels and keys.
     */
    static int[] lowLevelMenuIds() { return getAdminIcons(); }
    static String[] lowestLevelMenuNames(Context context) { return loadMemberLabels(context); }
    static String[] lowestLevelMenuKeys() { return getMemberServiceIds(); }
    static String[] lowerLevelMenuNames(Context context) { return loadWalletLabels(context); }
    static String[] lowerLevelMenuKeys() { return getWalletServiceIds(); }

    /**
     * Linear, case-sensitive match using String.equals over a list view of the array; returns
     * false for an empty array, and a null array throws.
     */
    public static boolean containsValue(String[] array, String value) {
        List<String> list = Arrays.asList(array);
        return list.contains(value);
    }

    // Keeps only the menu entries whose key is among the user's rights
    public static void loadMenus() {
        // The level decides which groups apply: with levelLimit 5, levels 5 and up get all four
        // groups, level 3 the member menu and level 4 the wallet menu. The two lower menus go into
        // the first arrays, so they become the home menu.
        if (GlobalData.userLevel >= GlobalData.levelLimit) {

            String[] keysA = firstMenuNames(appContext);
            // Names are sized from the labels and ids from the icons, so the label, icon and key
            // arrays of a group must have equal lengths for this loop to stay in bounds.
            firstNames = new String[keysA.length];
            firstIds = new int[firstMenuIds().length];
            int i = 0;
            for (int j = 0; j < keysA.length; j++) {
                // The lookup finds an item as long as buildMaps used the same key arrays, since
                // every key was mapped there. Example: five entries with rights for only the
                // second and fourth keys give names [n2, n4, null, null, null].
                if (containsValue(UserSession.getRights(), firstMenuKeys()[j])) {
                    OptionItem item = firstMenuMap.get(firstMenuKeys()[j]);
                    firstNames[i] = (item.getName());
                    firstIds[i] = (item.getId());
                    i++;
                }
            }
            String[] keysC = secondMenuNames(appContext);
            secondNames = new String[keysC.length];
            secondIds = new int[secondMenuIds().length];
            // i is reset so each group packs its matches from slot 0 of its own arrays.
            i = 0;
            for (int j = 0; j < keysC.length; j++) {
                if (containsValue(UserSession.getRights(), secondMenuKeys()[j])) {
                    OptionItem item = secondMenuMap.get(secondMenuKeys()[j]);
                    secondNames[i] = (item.getName());
                    secondIds[i] = (item.getId());
                    i++;
                }
            }

            String[] keysBU = thirdMenuNames(appContext);
            thirdNames = new String[keysBU.length];
            thirdIds = new int[thirdMenuIds().length];

            i = 0;
            for (int j = 0; j < keysBU.length; j++) {
                if (containsValue(UserSession.getRights(), thirdMenuKeys()[j])) {

                    OptionItem item = thirdMenuMap.get(thirdMenuKeys()[j]);
                    thirdNames[i] = (item.getName());
                    thirdIds[i] = (item.getId());
                    i++;
                }
            }
            String[] keysE = fourthMenuNames(appContext);
            fourthNames = new String[keysE.length];
            fourthIds = new int[fourthMenuIds().length];

            i = 0;
            for (int j = 0; j < keysE.length; j++) {
                if (containsValue(UserSession.getRights(), fourthMenuKeys()[j])) {
                    OptionItem item = fourthMenuMap.get(fourthMenuKeys()[j]);
                    fourthNames[i] = (item.getName());
                    fourthIds[i] = (item.getId());
                    i++;
                }
            }
        } else if (GlobalData.userLevel == GlobalData.levelLimit - 2) {
            String[] keysD = lowestLevelMenuNames(appContext);
            firstNames = new String[keysD.length];
            firstIds = new int[lowLevelMenuIds().length];

            int i = 0;
            for (int j = 0; j < keysD.length; j++) {
                if (containsValue(UserSession.getRights(), lowestLevelMenuKeys()[j])) {
                    OptionItem item = lowestLevelMenuMap.get(lowestLevelMenuKeys()[j]);
                    firstNames[i] = (item.getName());
                    firstIds[i] = (item.getId());
                    i++;
                }
            }
        } else if (GlobalData.userLevel == GlobalData.levelLimit - 1) {
            String[] keysB = lowerLevelMenuNames(appContext);
            firstNames = new String[keysB.length];
            firstIds = new int[lowLevelMenuIds().length];

            int i = 0;
            for (int j = 0; j < keysB.length; j++) {
                if (containsValue(UserSession.getRights(), lowerLevelMenuKeys()[j])) {
                    OptionItem item = lowerLevelMenuMap.get(lowerLevelMenuKeys()[j]);
                    firstNames[i] = (item.getName());
                    firstIds[i] = (item.getId());
                    i++;
                }
            }
        }
        // The home list is rebuilt for every level. The null-name and zero-id check drops the
        // unfilled tail slots, so the list holds only permitted entries, in their group order.
        int size = firstNames.length;
        GlobalData.homeMenu = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (firstNames[i] != null && firstIds[i] != 0) {
                tempItem = new ListItem();
                tempItem.setName(firstNames[i]);
                tempItem.setId(firstIds[i]);
                GlobalData.homeMenu.add(tempItem);
            }
        }

        // Utility, banking and travel lists are rebuilt only for the top levels; for the two lower
        // levels those GlobalData lists are left untouched.
        if (GlobalData.userLevel >= GlobalData.levelLimit) {

            int sizeB = thirdNames.length;
            GlobalData.utilityMenu = new ArrayList<>();
            for (int i = 0; i < sizeB; i++) {
                if (thirdNames[i] != null && thirdIds[i] != 0) {
                    tempItem = new ListItem();
                    tempItem.setName(thirdNames[i]);
                    tempItem.setId(thirdIds[i]);
                    GlobalData.utilityMenu.add(tempItem);
                }
            }

            int sizeC1 = secondNames.length;
            GlobalData.bankingMenu = new ArrayList<>();
            for (int i = 0; i < sizeC1; i++) {
                if (secondNames[i] != null && secondIds[i] != 0) {
                    tempItem = new ListItem();
                    tempItem.setName(secondNames[i]);
                    tempItem.setId(secondIds[i]);
                    GlobalData.bankingMenu.add(tempItem);
                }
            }

            int sizeE = fourthNames.length;
            GlobalData.travelMenu = new ArrayList<>();
            for (int i = 0; i < sizeE; i++) {
                if (fourthNames[i] != null && fourthIds[i] != 0) {
                    tempItem = new ListItem();
                    tempItem.setName(fourthNames[i]);
                    tempItem.setId(fourthIds[i]);
                    GlobalData.travelMenu.add(tempItem);
                }
            }
        }

    }

    // Maps each menu key to an item holding its name and id
    public static void buildMaps() {

        // Each map is rebuilt from scratch, so running this again replaces rather than merges; a
        // key repeated within a group keeps only its last item.
        lowestLevelMenuMap = new HashMap<>();
        String[] keysD = lowestLevelMenuNames(appContext);
        for (int i = 0; i < keysD.length; i++) {
            itemD = new OptionItem();
            itemD.setName(keysD[i]);
            // Labels and keys of both lower groups line up with the shared icon array by position.
            itemD.setId(lowLevelMenuIds()[i]);
            lowestLevelMenuMap.put(lowestLevelMenuKeys()[i], itemD);
        }
        lowerLevelMenuMap = new HashMap<>();
        String[] keysB = lowerLevelMenuNames(appContext);
        for (int i = 0; i < keysB.length; i++) {
            itemB = new OptionItem();
            itemB.setName(keysB[i]);
            itemB.setId(lowLevelMenuIds()[i]);
            lowerLevelMenuMap.put(lowerLevelMenuKeys()[i], itemB);
        }
        firstMenuMap = new HashMap<>();
        String[] keysA = firstMenuNames(appContext);
        for (int i = 0; i < keysA.length; i++) {
            itemA = new OptionItem();
            itemA.setName(keysA[i]);
            itemA.setId(firstMenuIds()[i]);
            firstMenuMap.put(firstMenuKeys()[i], itemA);
        }
        secondMenuMap = new HashMap<>();
        String[] keysC = secondMenuNames(appContext);
        for (int i = 0; i < keysC.length; i++) {
            itemC = new OptionItem();
            itemC.setName(keysC[i]);
            itemC.setId(secondMenuIds()[i]);
            secondMenuMap.put(secondMenuKeys()[i], itemC);
        }
        thirdMenuMap = new HashMap<>();
        String[] keysF = thirdMenuNames(appContext);
        for (int i = 0; i < keysF.length; i++) {
            itemF = new OptionItem();
            itemF.setName(keysF[i]);
            itemF.setId(thirdMenuIds()[i]);
            thirdMenuMap.put(thirdMenuKeys()[i], itemF);
        }
        fourthMenuMap = new HashMap<>();
        String[] keysE = fourthMenuNames(appContext);
        for (int i = 0; i < keysE.length; i++) {
            itemE = new OptionItem();
            itemE.setName(keysE[i]);
            itemE.setId(fourthMenuIds()[i]);
            fourthMenuMap.put(fourthMenuKeys()[i], itemE);
        }
    }

    /**
     * Posts request as the single form field GlobalData.paramKey to the service method named by
     * method. uname and pwd are copied into the session only on success, and label is used only
     * for the network error message. The callback gets the status code whenever the reply parses
     * that far, and is not called on network or parse errors.
     */
    public void sendLogin(final String label, String method, String uname, String pwd, final String request, final LoginCallback callbackObj) {
        showProgress(appContext);
        String sTAG = "Send_Login";
        try {
            // Plain concatenation: base URL, then service.asmx/, then the method name, with no
            // separator added between base and path.
            String url = com.norvalia.model.ApiConfig.getBaseUrl() + "service.asmx/" + method;
            Request<String> loginRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String strResp) {
                    // Cancels any other request still queued under the same tag, so an earlier
                    // duplicate login cannot deliver a second reply after this one.
                    AppController.getInstance().getRequestQueue().cancelAll(sTAG);
                    if (strResp != null && !strResp.isEmpty()) {
                        Exception failure;
                        try {
                            // Keeps only the text from the first { to the last }, which drops any
                            // wrapper around the JSON such as an XML envelope. A reply with no
                            // braces makes substring throw, and the generic catch handles it.
                            JSONObject job = new JSONObject(strResp.substring(strResp.indexOf("{"), strResp.lastIndexOf("}") + 1));

                            JSONObject jObj = job.getJSONObject("MRRESP");

                            // Message and code are stored before the success check, so the
                            // callback can read them for a refused login too.
                            UserSession.setStatusMessage(jObj.getString("STMSG"));
                            UserSession.setStatusCode(jObj.getString("STCODE"));

                            // Only code "0" fills the rest of the session; any other code goes
                            // straight to the callback.
                            if (UserSession.getStatusCode().equals("0")) {

                                sessionManager2 = new SessionManage(appContext);

                                UserSession.setUserName(uname);
                                UserSession.setPassword(pwd);

                                sessionManager2.saveString("PREF_KEY_CURRENT_LOG", job.toString());

                                // Rights arrive as one comma-separated string. split does not
                                // trim, and loadMenus matches keys exactly, so a space around a
                                // right would keep it from matching.
                                String[] items = jObj.getString("MRIGHTS").split(",");

                                UserSession.setRights(items);
                                UserSession.setRightsList(items);
                                // Each getString or getInt on a required key throws JSONException
                                // when the key is absent. That abandons the remaining fields and
                                // skips the callback.
                                UserSession.setBalance(jObj.getString("BAL"));
                                UserSession.setMemberCode(jObj.getString("MEMBERCODE"));
                                UserSession.setFirstName(jObj.getString("FNAME"));
                                UserSession.setLastName(jObj.getString("LNAME"));
                                UserSession.setBirthDate(jObj.getString("BDATE"));
                                UserSession.setCommission(jObj.getString("COMM"));
                                UserSession.setCity(jObj.getString("CITY"));
                                UserSession.setEmail(jObj.getString("EMAIL"));
                                UserSession.setPattern(jObj.getString("PATTERN"));
                                UserSession.setFirm(jObj.getString("FIRM"));
                                UserSession.setAddress(jObj.getString("ADD"));
                                UserSession.setMobileNo(jObj.getString("MOBNO"));
                                UserSession.setSmsPassword(jObj.getString("SMSPWD"));
                                UserSession.setSmsTo(jObj.getString("SMSTO"));
                                UserSession.setMemberType(jObj.getString("MEMBERTYPE"));
                                UserSession.setMemberId(jObj.getString("MEMBERID"));
                                UserSession.setLoginLogId(jObj.getString("LOGINLOGID"));
                                UserSession.setSmsPinRequired(jObj.getBoolean("SMSPINREQ"));
                                UserSession.setCuNo(jObj.getString("CUNO"));
                                UserSession.setCuEmail(jObj.getString("CUEMAIL"));
                                UserSession.setCuSite(jObj.getString("CUSITE"));
                                UserSession.setCuAddress1(jObj.getString("CUADD1"));
                                UserSession.setCuAddress2(jObj.getString("CUADD2"));
                                UserSession.setCuAddress3(jObj.getString("CUADD3"));
                                UserSession.setCuCity(jObj.getString("CUCITY"));
                                UserSession.setCuState(jObj.getString("CUSTATE"));
                                UserSession.setParentId(jObj.getString("PARENTID"));
                                UserSession.setParentFirm(jObj.getString("PARENTFIRM"));
                                UserSession.setRtLevel(jObj.getString("RTLEVEL"));
                                UserSession.setCwt(jObj.getString("CWT"));

                                UserSession.setStatusFlag("0");

                                UserSession.setCti(jObj.getString("CTI"));
                                UserSession.setVersion(jObj.getString("VER"));
                                UserSession.setMinVersion(jObj.getString("MVER"));
                                UserSession.setPath(jObj.getString("PATH"));
                                UserSession.setPgs(jObj.getString("PGS"));
                                UserSession.setOutstanding(jObj.getString("OS"));
                                UserSession.setAn(jObj.getString("AN"));
                                UserSession.setPcn(jObj.getString("PCN"));
                                UserSession.setStid(jObj.getInt("STID"));
                                UserSession.setPc(jObj.getString("PC"));
                                UserSession.setWt(jObj.getInt("WT"));
                                UserSession.setChn(jObj.getInt("CHN"));

                                // ATS is inverted: 1 stores false, and any other value or a
                                // missing key stores true.
                                if (jObj.has("ATS")) {
                                    int ats = jObj.getInt("ATS");
                                    if (ats == 1) {
                                        UserSession.setAts(false);
                                    } else {
                                        UserSession.setAts(true);
                                    }
                                } else {
                                    UserSession.setAts(true);
                                }

                                // CTCS is required, unlike ATS, GLE, OTP and DEVID, which fall
                                // back to defaults when absent.
                                int clickToCall = jObj.getInt("CTCS");
                                if (clickToCall == 1) {
                                    UserSession.setClickToCallEnabled(true);
                                } else {
                                    UserSession.setClickToCallEnabled(false);
                                }

                                if (jObj.has("GLE")) {
                                    UserSession.setGle(jObj.getInt("GLE"));
                                } else {
                                    UserSession.setGle(0);
                                }

                                if (jObj.has("OTP")) {
                                    UserSession.setOtp(jObj.getInt("OTP"));
                                } else {
                                    UserSession.setOtp(0);
                                }
                                UserSession.setRights(items);
                                if (jObj.has("DEVID")) {
                                    UserSession.setDevId(jObj.getString("DEVID"));
                                } else {
                                    UserSession.setDevId("");
                                }

                                // Both levels are parsed as integers. A non-numeric value throws
                                // NumberFormatException, which the generic catch below handles
                                // like a JSON error.
                                GlobalData.userLevel = Integer.parseInt(UserSession.getRtLevel());
                                GlobalData.levelLimit = Integer.parseInt(UserSession.getBaseLevel());
                                // HomeFragment builds the menus only when missing: drop the last member's
                                GlobalData.homeMenu = null;
                                // Runs last, after every required field has parsed, so a partly
                                // parsed reply never saves this value.
                                sessionManager2.saveValue(SessionManage.KEY_SAVED_VALUE, UserSession.getSavedValue());

                            }
                            // Reached on both success and refusal. This path does not call
                            // dismissProgress, unlike the failure paths below.
                            callbackObj.onResult(UserSession.getStatusCode());
                            return;
                        } catch (NullPointerException e) {
                            failure = e;
                            e.printStackTrace();
                        } catch (JSONException e) {
                            failure = e;
                            e.printStackTrace();
                        } catch (Exception e) {
                            failure = e;
                            e.printStackTrace();
                        }

                        // failure is set by whichever catch ran, so one logging and alert step
                        // serves all three exception kinds.
                        ErrorLogger.logError(failure);
                        dismissProgress();
                        showAlert(appContext, appContext.getResources().getString(ResourceIds.inconvinience), DrawableIds.error);
                    } else {
                        dismissProgress();
                        showAlert(appContext, appContext.getResources().getString(ResourceIds.inconvinience), DrawableIds.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors such as timeouts, HTTP errors or lost connections skip the
                    // callback; label is passed to buildErrorMessage along with the error.
                    ErrorLogger.logError(error);
                    dismissProgress();
                    showAlert(appContext, buildErrorMessage(appContext, label, error), DrawableIds.error);

                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    // StringRequest sends these params as a form-encoded POST body.
                    Map<String, String> params = new HashMap<>();
                    params.put(GlobalData.paramKey, request);

                    return params;
                }

            };

            // One retry with a backoff multiplier of 1.0, so the retry gets the same
            // GlobalData.requestTimeout as the first attempt.
            loginRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalData.requestTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(loginRequest, sTAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
