package com.nornenix.callback

import org.json.JSONObject

/**
 * Receives the MRRESP object of a MainActivity.callWebService reply.
 */
interface JsonCallback {
    fun onResult(jsonObject: JSONObject) {
    }
}
