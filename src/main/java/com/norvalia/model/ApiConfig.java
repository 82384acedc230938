/*
 * Static holder with no logic. Each setter overwrites one process-wide value and each getter
 * returns the last one written. A read before the setters run gets the default, which is an empty
 * string or 0.
 */
package com.norvalia.model;

/**
 * App-wide settings that LoginActivity sets at start: name, title, service base address
 * (".../mRechargeWSA/"), database path, version. The app name is also the DCIM folder for saved logos.
 */
public class ApiConfig {

    /**
     * clientId and appIcon are ints starting at 0; the rest are Strings starting empty.
     */
    private static int clientId;
    private static String appName = "";
    private static String databasePath = "";
    private static String packageName = "";
    private static String appTitle = "";
    private static String baseUrl = "";
    private static int appIcon;
    /**
     * versionName is text, so comparing versions needs parsing; as strings, "1.10" sorts before
     * "1.9".
     */
    private static String versionName = "";

    public static void setClientId(int clientId) {
        ApiConfig.clientId = clientId;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        ApiConfig.appName = appName;
    }

    public static void setDatabasePath(String databasePath) {
        ApiConfig.databasePath = databasePath;
    }

    public static void setPackageName(String packageName) {
        ApiConfig.packageName = packageName;
    }

    public static String getAppTitle() {
        return appTitle;
    }

    public static void setAppTitle(String appTitle) {
        ApiConfig.appTitle = appTitle;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Stored exactly as passed; nothing here trims or checks the address.
     */
    public static void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }

    public static void setAppIcon(int appIcon) {
        ApiConfig.appIcon = appIcon;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        ApiConfig.versionName = versionName;
    }
}
