package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import com.nornenix.callback.JsonCallback
import com.nornenix.data.AppSession
import org.json.JSONObject

/**
 * AEPS home. HomePage opens it for result with the session extras; from here the member opens
 * Aadhaar Pay (NPAdharpay) and the agent's bank accounts (NPSelfBank), whose Back returns here.
 * Back closes the AEPS session and returns StatusCode/Message to HomePage.
 */
class NPHomePage : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_home)
        // the AEPS screens come back here without extras: the session stays as it is
        if (intent.hasExtra("sesionkey")) {
            AppSession.start(this)
        }
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(AppSession.themeColor())))
        supportActionBar!!.title = AppSession.appTitle()

        findViewById<Button>(R.id.btn_npaeps).setOnClickListener { openScreen(NPAdharpay::class.java) }
        findViewById<Button>(R.id.btn_npselfbank).setOnClickListener { openScreen(NPSelfBank::class.java) }
    }

    private fun openScreen(screen: Class<*>) {
        startActivity(Intent(this, screen))
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
    }

    override fun onBackPressed() {
        callWebService("<REQTYPE>NPWASC</REQTYPE>",
            "NPWA_SessionClose", "AppService.asmx", this, object : JsonCallback {
                override fun onResult(jsonObject: JSONObject) {
                    val data = Intent()
                    data.putExtra("StatusCode", jsonObject.optString("STCODE"))
                    data.putExtra("Message", resultMessage())
                    setResult(RESULT_OK, data)
                    finish()
                }
            })
    }
}
