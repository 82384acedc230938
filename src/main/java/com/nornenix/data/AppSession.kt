package com.nornenix.data

import android.app.Activity

/**
 * Session of the AEPS module. NPHomePage fills it from the extras that HomePage starts it with
 * (sesionkey, accesskey, app_name, Latitude, Longitude, URL, Colour); the AEPS screens read it.
 */
object AppSession {
    private var sessionKey: String = ""
    private var accessKey: String = ""
    private var appName: String = ""
    private var lat: String = ""
    private var lng: String = ""
    private var url: String = ""
    private var colour: String = ""
    private var sertype: String = ""
    private var external: Boolean = false

    fun start(activity: Activity) {
        val intent = activity.intent
        sessionKey = intent.getStringExtra("sesionkey") ?: ""
        accessKey = intent.getStringExtra("accesskey") ?: ""
        appName = intent.getStringExtra("app_name") ?: ""
        lat = intent.getStringExtra("Latitude") ?: ""
        lng = intent.getStringExtra("Longitude") ?: ""
        url = intent.getStringExtra("URL") ?: ""
        colour = intent.getStringExtra("Colour") ?: ""
        sertype = intent.getStringExtra("Sertype") ?: ""
        // started by another app (not by this app's HomePage)
        external = activity.callingPackage != null && activity.callingPackage != activity.packageName
    }

    fun sessionId(): String = sessionKey

    fun appKey(): String = accessKey

    fun appTitle(): String = appName

    fun latitude(): String = lat

    fun longitude(): String = lng

    fun serviceUrl(): String = url

    fun themeColor(): String = colour

    fun serviceType(): String = sertype

    fun isExternalLaunch(): Boolean = external
}
