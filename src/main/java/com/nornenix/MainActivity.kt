package com.nornenix

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.callback.JsonCallback
import com.nornenix.data.AppSession
import com.norvalia.async.SoapTask
import java.net.URLEncoder

/**
 * Base of the AEPS screens: progress, messages and the SOAP call to the AEPS web service
 * (AppSession.serviceUrl() + service file), which sends the session id and access key with the request.
 */
open class MainActivity : AppCompatActivity() {
    private var npProgress: ProgressDialog? = null
    private var lastMessage: String = ""

    // the screens use findViewById<T>(id) as a non-null view (the platform lookup is @Nullable in Kotlin);
    // the unchecked cast leaves the lookup itself unchanged
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<View>(id) as T

    open fun showProgress(context: Context) {
        npProgress = ProgressDialog(context)
        npProgress!!.show()
        npProgress!!.setContentView(R.layout.npprogress_dialog)
        npProgress!!.setCancelable(false)
    }

    open fun hideProgress() {
        if (npProgress != null && npProgress!!.isShowing) npProgress!!.dismiss()
    }

    fun showMessage(context: Context, message: String, icon: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(AppSession.appTitle())
            .setMessage(message)
            .setIcon(icon)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok_button) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * STMSG of the last web-service reply, handed back to the launching app.
     */
    fun resultMessage(): String = lastMessage

    /**
     * Posts <MRREQ>request<SSNID/><ASKEY/></MRREQ> as SOAP 1.2 method soapMethod and hands the MRRESP
     * object of the reply ({"MRRESP":{"STCODE":..,"STMSG":..}}) to callback.
     */
    fun callWebService(request: String, soapMethod: String, serviceFile: String, context: Context, callback: JsonCallback) {
        val sRequest = "<MRREQ>" + request +
                "<SSNID>" + TextUtils.htmlEncode(AppSession.sessionId()) + "</SSNID>" +
                "<ASKEY>" + TextUtils.htmlEncode(AppSession.appKey()) + "</ASKEY></MRREQ>"
        val envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                "<soap:Body>" +
                "<" + soapMethod + " xmlns=\"http://tempuri.org/\">" +
                "<sRequest>" + URLEncoder.encode(sRequest, "utf-8") + "</sRequest>" +
                "</" + soapMethod + ">" +
                "</soap:Body>" +
                "</soap:Envelope>"
        showProgress(context)
        AndroidNetworking.post(AppSession.serviceUrl() + serviceFile)
            .setContentType("application/soap+xml")
            .addByteBody(envelope.toByteArray())
            .setTag(soapMethod)
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    hideProgress()
                    try {
                        // the JSON sits inside the SOAP reply
                        val mrresp = SoapTask.mrresp(response)
                        lastMessage = mrresp.optString("STMSG")
                        callback.onResult(mrresp)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showMessage(context, getString(R.string.nperror_occured), R.drawable.nperror)
                    }
                }

                override fun onError(error: ANError) {
                    hideProgress()
                    showMessage(context, "Anerror" + error.errorDetail, R.drawable.nperror)
                }
            })
    }
}
