/*
 * Runs a payment screen that collects a customer UID number, a 10-character mobile number, an
 * amount, a capture device type and a bank, then obtains a fingerprint PID block from an external
 * app through the in.gov.uidai.rdservice.fp INFO and CAPTURE intents. The flow is a chain of
 * callbacks. onAddMoneyClick or onConfirmClick starts a discovery activity, and
 * handleDeviceInfoResult either reveals the bank panel or launches the capture activity.
 * handlePidResult confirms with the user, and submitTransaction encodes the JSON and hands it to
 * submitAepsRequest. The reply dialogs reset the shared form fields and firstStep, and a
 * successful transaction can fetch its record and print it as an HTML receipt through a WebView.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener

import com.nornenix.adapter.BankSuggestionAdapter
import com.nornenix.adapter.ServiceTypeAdapter
import com.nornenix.callback.JsonCallback
import com.nornenix.data.AppSession
import com.nornenix.data.AgentBank

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

/**
 * Inherits showMessage, callWebService and resultMessage from MainActivity and overrides
 * showProgress and hideProgress. Each network request in this class therefore puts up a
 * non-cancelable spinner, which its listener must dismiss.
 */
class NPAdharpay: MainActivity() {
    /**
     * Sent as BIN. onBankSelected sets it to the chosen bank's IIN, and every reply dialog's reset
     * sets it back to 0. The literal here is used only until the first selection.
     */
    var bankId : Long = 608112
    var bankName : String = ""
    /**
     * The two request codes route results in onActivityResult. They must stay distinct, or a
     * discovery result would be handled as a capture.
     */
    private val captureRequestCode = 7000
    private val discoveryRequestCode = 7006
    /**
     * Raw PID XML from the capture app. handlePidResult HTML-escapes it before submitTransaction
     * reads it, and every reset clears it to "".
     */
    var pidData : String = ""
    /**
     * Assigned only in showProgress. Calling hideProgress before the first showProgress throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Set only in onConfirmClick from the amount field, and sent as AMT. The reset in each reply
     * dialog sets it back to 0.
     */
    var amount:Int = 0
    /**
     * Filled in onCreate from the NPRDserviceType array. Spinner position 0 of this list counts as
     * "no device chosen" in both click handlers.
     */
    private var serviceTypes : ArrayList<String> = ArrayList()
    var bankAdapter: BankSuggestionAdapter? = null
    lateinit var amountInput : EditText
    private var webView : WebView? = null
    /**
     * Package that both the INFO and the CAPTURE intents are limited to through setPackage. It
     * stays "" until the spinner reports a position above 0.
     */
    var servicePackage :String = ""
    /**
     * Sent both as the JSON Method key and in the query string. The only value this class ever
     * assigns is "5".
     */
    var method:String = "5"
    /**
     * Filled by loadBankList, which appends without clearing. Whether it is empty decides if
     * onAddMoneyClick proceeds and if handleDeviceInfoResult reveals the bank panel.
     */
    val banks: ArrayList<AgentBank> = ArrayList()
    /**
     * Posts the query and body to the bank-list endpoint and fills banks and bankAdapter from the
     * reply. The spinner shown here is dismissed on error and after the reply has been handled.
     */
    private fun loadBankList(
        query: String,
        encodedPayload: String
    ) {
        showProgress(this)
        // The query is appended after "?", so onCreate's "&Method=1" gives a URL ending in
        // "AEPS1Service.ashx?&Method=1".
        AndroidNetworking.post("https://api.aepsservice.example/NPWAPI/AEPS1Service.ashx?" + query)
            .setPriority(Priority.MEDIUM)
            .addStringBody(encodedPayload)
            .build()
            .getAsString(object : StringRequestListener {
                // A transport failure shows the error's text and leaves banks unchanged.
                override fun onError(error: ANError) {
                    hideProgress()
                    showMessage(this@NPAdharpay, error.toString(), R.drawable.nperror)
                }
                override fun onResponse(response: String) {
                    // Only a reply starting with "[" is parsed, as an array of objects with IIN
                    // and BankName. Any other text is shown to the user as an error. A missing key
                    // makes getLong or getString throw before hideProgress is reached.
                    if (response.startsWith("[")) {
                        val jarray = JSONArray(response)
                        val size = jarray.length()
                        for (i in 0 until size) {
                            val json = jarray.getJSONObject(i)
                            val bank = AgentBank()
                            bank.iin = json.getLong("IIN")
                            bank.bankName = json.getString("BankName")
                            banks.add(bank)
                        }
                        // The adapter is attached only when at least one bank was parsed. An empty
                        // array leaves the AutoCompleteTextView with no suggestions, and
                        // onAddMoneyClick then refuses with its "Bank List is Not Found" message.
                        if (banks.size > 0) {
                            bankAdapter = BankSuggestionAdapter(
                                this@NPAdharpay,
                                R.layout.np_listview_raw,
                                banks
                            )
                            findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(
                                bankAdapter
                            )
                        }
                    } else {
                        showMessage(this@NPAdharpay, response, R.drawable.nperror)
                    }
                    // Runs for both the array and the text branch, so the spinner from the
                    // showProgress call above is dismissed once per successful response.
                    hideProgress()
                }
            })
    }


    /**
     * A result is handled only when resultCode is RESULT_OK and data is non-null. RESULT_OK with
     * null data does nothing at all.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == captureRequestCode) {
                // Handle capture result
                if (data != null) {
                    handlePidResult(data)
                }
            } else if (requestCode == discoveryRequestCode) {
                // Handle discovery result
                if (data != null) {
                    handleDeviceInfoResult(data)
                }
            }
        } else {
            // Handle error for both capture and discovery fail cases
            when (requestCode) {
                captureRequestCode -> {
                    showMessage(this, "Fingerprint capture failed! , please try again", R.drawable.nperror)
                }
                discoveryRequestCode -> {
                    showMessage(this, "Service Discovery Failed! , please try again", R.drawable.nperror)
                }
                else -> {
                    showMessage(this, "Something went wrong! , please try again", R.drawable.nperror)
                }
            }
        }
    }

    // Process data from capture result
    private fun handlePidResult(data: Intent) {
        // handlePidResult validates the captured PID block, asks the user to confirm, and submits
        // only from the dialog's positive button. Missing extras end the method silently.
        val extras = data.extras
        var confirmMessage = ""

        if (extras != null) {
            // Capture Data
            pidData = extras.getString("PID_DATA", "")
            // A missing PID_DATA extra yields the default "", so an absent capture and an empty
            // one both stop here.
            if (pidData == "" || pidData.isEmpty()) {
                showMessage(this, "Empty data capture , please try again", R.drawable.nperror)
                return
            }
            // Both sides are lower-cased, so the match ignores case. A reply containing
            // errCode="710" does not contain errcode="0" and goes to "Capture Failed".
            val pidResult = pidData.lowercase(Locale.ROOT)
            if (pidResult.contains(("Resp errCode=\"0\"".lowercase(Locale.ROOT)))){
                try {
                    // The message shows the amount field's current text, not the amount value that
                    // onConfirmClick parsed earlier.
                    confirmMessage = "Please Confirm Transaction "+
                            "\n                Amount : ${amountInput.text}"+
                            "\n                Bank : $bankName"+
                            "\n                 "
                }
                catch (e:NullPointerException){
                    e.printStackTrace()
                    showMessage(this, resources.getString(R.string.nperror_occured), R.drawable.nperror)
                }
                // The PID block is HTML-escaped before it goes into the JSON. For example,
                // errCode="0" is sent as errCode=&quot;0&quot;, so the server receives the escaped
                // form in RDCI.
                pidData = TextUtils.htmlEncode(pidData)
                // If building the message threw, the dialog still opens, with an empty message.
                // Dismissing it without the positive button sends nothing, and the form is kept.
                val d = AwesomeInfoDialog(this)
                d.setTitle(AppSession.appTitle())
                d.setMessage(confirmMessage)
                d.setColoredCircle(R.color.dialogInfoBackgroundColor)
                d.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                d.setCancelable(true)
                d.setPositiveButtonText(getString(R.string.dialog_ok_button))
                d.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                d.setPositiveButtonTextColor(R.color.white)
                d.setPositiveButtonClick {
                    submitTransaction()
                }
                d.show()
            }
            else{
                showMessage(this, "Capture Failed", R.drawable.nperror)
            }
        }
    }

    /**
     * Builds the transaction JSON from session values, the form and the escaped PID,
     * Base64-encodes it and posts it.
     */
    private fun submitTransaction() {
        val json = JSONObject()
        try {
            // SSNID, ASKEY, LAT and LNG come from AppSession. UID and CNO are read from the form
            // at submit time, so edits made after the capture are the ones sent.
            json.put("SSNID", AppSession.sessionId())
            json.put("ASKEY", AppSession.appKey())
            json.put("Method", method)
            json.put(
                "UID",
                findViewById<EditText>(R.id.npet_uid).text
            )
            json.put(
                "CNO",
                findViewById<EditText>(R.id.npet_mobile).text
            )
            json.put("BIN", bankId)
            json.put("BNM", bankName)
            json.put("AMT", amount)
            json.put("TMD", "31")
            json.put("LAT", AppSession.latitude())
            json.put("LNG", AppSession.longitude())
            // trim drops whitespace around the escaped PID before it is placed in RDCI.
            json.put("RDCI", pidData.trim())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val payload = json.toString()
        // Base64.DEFAULT wraps output lines and ends with a newline. For example, "ab" encodes as
        // "YWI=\n".
        val encodedPayload = base64Encode(payload)
        // With method at "5", the query is "&Method=5", and the same value is also in the JSON.
        val query = "&Method=$method"
        submitAepsRequest(query, encodedPayload!!)
    }

    /**
     * True while the next successful INFO result should reveal the bank panel rather than start a
     * capture. Every reply dialog's reset sets it back to true.
     */
    var firstStep = true
    /**
     * Handles the discovery result in two phases keyed by firstStep. The first phase only reveals
     * the bank step, and a later one builds PID options and launches the capture activity. A
     * missing extras bundle only shows a toast.
     */
    private fun handleDeviceInfoResult(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            val info = extras.getString("RD_SERVICE_INFO", "")
            if (info != null) {
                // A device-info string containing NOTREADY stops here with the status message, and
                // no capture is attempted.
                if (info.contains("NOTREADY")) {
                showMessage(this, getString(R.string.nprdservicestatus), R.drawable.nperror)
            }
            else {
                // Reads the same key a second time. An empty string goes to the "other status"
                // message.
                val dinfo = extras.getString("RD_SERVICE_INFO", "")

                if (dinfo == null || dinfo == "" || dinfo.isEmpty()) {
                    showMessage(
                        this,
                        getString(R.string.nprdservicestatusother),
                        R.drawable.nperror
                    )
                } else {
                    // First result only reveals the bank selection; the next one starts the capture
                    if (firstStep){

                        // The panel is revealed, and firstStep cleared, only when it is hidden and
                        // banks is non-empty. Otherwise firstStep stays true, and each INFO result
                        // returns at the next line without capturing.
                        if(findViewById<LinearLayout>(R.id.llbank).visibility==View.GONE&&banks.size>0){
                            // Swapping the buttons moves the user from onAddMoneyClick to
                            // onConfirmClick, which checks amount, consents and bank before the
                            // second discovery.
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                            firstStep = false
                        }
                        return
                    }
                    try {
                        // The capture intent is limited to the same servicePackage as discovery.
                        // Its result returns under captureRequestCode to handlePidResult.
                        val captureIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        captureIntent.setPackage(servicePackage)
                        // Define PID Options
                        var customOpts = ""
                        try {
                            val deviceInfo = extras.getString("DEVICE_INFO", "")
                            // The opening tag "<additional_info>" is 17 characters long, so adding
                            // 17 skips past it. For "<a><additional_info>X</additional_info></a>",
                            // the substring starts at "X</additional_info></a>".
                            if ( deviceInfo.contains("<additional_info>") ) {
                                customOpts = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17)
                                try {
                                    // Cutting at the closing tag leaves "X". If the closing tag is
                                    // missing, indexOf returns -1, substring throws, and
                                    // customOpts keeps everything after the opening tag.
                                    customOpts = customOpts.substring(0, customOpts.indexOf("</additional_info>"))
                                }
                                catch (e : Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        catch (e : Exception) {
                            e.printStackTrace()
                        }
                        // Only the CustOpts content varies between calls. Every other attribute in
                        // the options XML is fixed text.
                        val pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$customOpts</CustOpts></PidOptions>"
                        captureIntent.putExtra("PID_OPTIONS", pidOptions)
                        // The chooser lets the user pick among apps that answer the capture action
                        // within servicePackage. A failure to launch is only logged.
                        startActivityForResult(
                            Intent.createChooser(
                                captureIntent,
                                "Select app for fingerprint capture"
                            ), captureRequestCode
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            }
        } else {
            // Shown when the discovery result carried no extras bundle.
            Toast.makeText(this@NPAdharpay,"b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * An external launch with a service type closes the remote session and returns a result
     * (finishWithResult sets it before finishing); otherwise the home page is opened.
     */
    override fun onBackPressed() {
        // Both conditions must hold. The screen is then left only from inside the session-close
        // callback, by finishWithResult.
        if (AppSession.isExternalLaunch()&&AppSession.serviceType()!=""){
            callWebService("<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose", "AppService.asmx",this, object :
                    JsonCallback {

                    override fun onResult(jsonObject: JSONObject) {
                        super.onResult(jsonObject)
                        finishWithResult()
                    }
                })

        }
        else {
            // The default back handling runs first, then the home page opens with a
            // slide-in-from-left animation.
            super.onBackPressed()
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(
                R.anim.pull_in_left,
                R.anim.push_out_right
            )
        }
    }



    /**
     * Interprets the transaction-record reply. A non-zero STCODE, or an STMSG that is not an
     * object, is shown as a message. An object STMSG is printed as a receipt.
     */
    private fun showTransactionStatus(reply: JSONObject) {
        try {
            if (reply.getInt("STCODE")!=0){
                showMessage(
                    this,
                    reply.getString("STMSG"), R.drawable.nperror
                )
            }
            else{
                // On success STMSG may still be plain text rather than a record, so its type is
                // checked before any record field is read.
                if (reply.get("STMSG") is JSONObject) {
                    val record = reply.getJSONObject("STMSG")
                    // AMT and CCF arrive as strings and are added as doubles. For example,
                    // "1000.00" and "10.00" give 1010.0, and the receipt shows its toString,
                    // "1010.0".
                    val totalAmount = record.getString("AMT").toDouble() + record.getString("CCF").toDouble()
                    showReceipt(
                        record.getString("FRNM").trim(),
                        record.getString("TRNID").trim() + " | " + record.getString("ARNO").trim(),
                        record.getString("TRNTYP").trim(),
                        record.getString( "TRNDATE").trim(),
                        record.getString("BKNM").trim(),
                        record.getString("CMOBNO").trim(),
                        record.getString("UIDVID").trim(),
                        record.getString("BRNO").trim(),
                        record.getString("STATUS").trim(),
                        record.getString("AMT").trim(),
                        record.getString("CCF").trim(),
                        totalAmount.toString(),
                        record.getString("ABL").trim()
                    )
                }
                else{
                    showMessage(
                        this,
                        reply.getString("STMSG"), R.drawable.nperror
                    )
                }
            }


        } catch (e: Exception) {
            // A missing key, or an AMT or CCF that is not numeric, lands here. It is only logged,
            // and no message or receipt is shown.
            e.printStackTrace()
        }
    }

    /**
     * Requests the record for a transaction ID through the inherited callWebService and passes the
     * JSON it reports to showTransactionStatus.
     */
    private fun fetchTransactionRecord(transactionId: String) {
        callWebService("<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$transactionId</TID>",
            "NPWA_AEPSTrnRecData", "AppService.asmx",this, object :
                JsonCallback {

                override fun onResult(jsonObject: JSONObject) {
                    super.onResult(jsonObject)
                    showTransactionStatus(jsonObject)

                }
            })

    }

    /**
     * Posts the encoded transaction as form field CData and turns the reply into one of several
     * dialogs. Every dialog button resets the form for the next customer.
     */
    private fun submitAepsRequest(
        query: String,
        encodedPayload: String
    ) {
        showProgress(this)
        // The endpoint path differs from the bank-list URL. The payload travels as a body
        // parameter here, not as a raw string body.
        AndroidNetworking.post("https://api.aepsservice.example/NPWAPIWH/AEPS1Service.ashx?" + query)
            .setContentType("application/text")
            .setPriority(Priority.MEDIUM)
            .addBodyParameter("CData", encodedPayload)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    hideProgress()
                    showMessage(this@NPAdharpay, "Anerror" + error.errorDetail, R.drawable.nperror)
                }

                override fun onResponse(response: String) {
                    // Branches, in order: a JSON reply with a non-"null" Success; Success present
                    // but "null"; no Success but an Error; neither key; and a reply that is not
                    // JSON at all.
                    if (response.startsWith("{")) {
                        // The spinner is dismissed before parsing, so a JSONException from
                        // malformed text leaves no spinner behind.
                        hideProgress()
                        val reply = JSONObject(response)
                        if (reply.has("Success")) {
                            // getString turns a JSON null into the text "null", so comparing with
                            // "null" treats an explicit null like an absent value.
                            if (reply.getString("Success") != "null") {
                                val d = AwesomeInfoDialog(this@NPAdharpay)
                                d.setTitle(AppSession.appTitle())
                                d.setMessage(
                                    reply.getString("Success") + "\n DO you want reciept ?"
                                )
                                d.setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                d.setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                d.setCancelable(true)
                                d.setPositiveButtonText(getString(R.string.dialog_yes_button))
                                d.setNegativeButtonText(getString(R.string.dialog_no_button))
                                d.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                d.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                d.setPositiveButtonTextColor(R.color.white)
                                d.setNegativeButtonTextColor(R.color.white)
                                // "Yes" fetches the transaction record for printing, but only if
                                // TrnID is present, and then resets the form. Without TrnID, only
                                // the reset runs.
                                d.setPositiveButtonClick {
                                    if (reply.has("TrnID")) {
                                        fetchTransactionRecord(reply.getString("TrnID"))
                                    }
                                    // The reset restores method and clears the amount, UID,
                                    // mobile, bank text, bankName, bankId, amount and pidData. It
                                    // rechecks both consent boxes, returns the spinner to position
                                    // 0, hides the bank panel and sets firstStep so the next INFO
                                    // result reveals it again.
                                    method = "5"
                                    amountInput.setText("")
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName = ""
                                    bankId = 0
                                    amount = 0
                                    pidData = ""
                                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
                                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
                                    findViewById<EditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).requestFocus()
                                    firstStep = true
                                }
                                // "No" performs the same reset without fetching the record. It
                                // leaves method unchanged, which is still "5" because nothing in
                                // this class assigns another value.
                                d.setNegativeButtonClick {
                                    amountInput.setText("")
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName = ""
                                    bankId = 0
                                    amount = 0
                                    pidData = ""
                                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
                                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
                                    findViewById<EditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).requestFocus()
                                    firstStep = true
                                }
                                d.show()
                            } else {
                                // Success is "null" here. An error dialog appears only when Error
                                // is present and not "null". Otherwise nothing is shown and the
                                // form keeps its values.
                                if (reply.has("Error") && reply.getString("Error") != "null") {
                                    val d = AwesomeInfoDialog(this@NPAdharpay)
                                    d.setTitle(AppSession.appTitle())
                                    d.setMessage(reply.getString("Error"))
                                    d.setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    d.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    d.setCancelable(true)
                                    d.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    d.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    d.setPositiveButtonTextColor(R.color.white)
                                    // This reset leaves both consent boxes in their current state,
                                    // unlike the success dialog's buttons.
                                    d.setPositiveButtonClick {
                                        method = "5"
                                        amountInput.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                        findViewById<EditText>(R.id.npet_uid).setText("")
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankName = ""
                                        bankId = 0
                                        amount = 0
                                        pidData = ""
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                        findViewById<EditText>(R.id.npet_uid).requestFocus()
                                        firstStep = true
                                    }
                                    d.show()
                                }
                            }
                        } else {
                            // The reply has no Success key. If Error is exactly "null", the method
                            // returns silently. The spinner is already hidden, and the form is
                            // kept.
                            if (reply.has("Error")) {
                                if (reply.getString("Error")=="null"){
                                    return
                                }
                                else{
                                    val d = AwesomeInfoDialog(this@NPAdharpay)
                                    d.setTitle(AppSession.appTitle())
                                    d.setMessage(reply.getString("Error"))
                                    d.setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    d.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    d.setCancelable(true)
                                    d.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    d.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    d.setPositiveButtonTextColor(R.color.white)
                                    d.setPositiveButtonClick {
                                        amountInput.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                        findViewById<EditText>(R.id.npet_uid).setText("")
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankName = ""
                                        bankId = 0
                                        amount = 0
                                        pidData = ""
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                        findViewById<EditText>(R.id.npet_uid).requestFocus()
                                        firstStep = true
                                    }
                                    d.show()
                                }
                            }
                            else {
                                // Stripping every brace turns a reply such as {"a":"b"} into
                                // "a":"b" for display.
                                val message = response.replace("{", "").replace("}", "")
                                val d = AwesomeInfoDialog(this@NPAdharpay)
                                d.setTitle(AppSession.appTitle())
                                d.setMessage(message)
                                d.setColoredCircle(R.color.dialogInfoBackgroundColor)
                                d.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                d.setCancelable(true)
                                d.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                d.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                d.setPositiveButtonTextColor(R.color.white)
                                d.setPositiveButtonClick {
                                    amountInput.setText("")
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).setText("")
                                    findViewById<EditText>(R.id.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName = ""
                                    bankId = 0
                                    amount = 0
                                    pidData = ""
                                    findViewById<EditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<EditText>(R.id.npet_uid).requestFocus()
                                    firstStep = true
                                }
                                d.show()
                            }
                        }
                    } else {
                        // Non-JSON text, such as a plain server message, is shown as it is in an
                        // info dialog with the same reset.
                        hideProgress()
                        val d = AwesomeInfoDialog(this@NPAdharpay)
                        d.setTitle(AppSession.appTitle())
                        d.setMessage(response)
                        d.setColoredCircle(R.color.dialogInfoBackgroundColor)
                        d.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        d.setCancelable(true)
                        d.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        d.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        d.setPositiveButtonTextColor(R.color.white)
                        d.setPositiveButtonClick {
                            amountInput.setText("")
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                            findViewById<EditText>(R.id.npet_uid).setText("")
                            findViewById<EditText>(R.id.npet_mobile).setText("")
                            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                            bankName = ""
                            bankId = 0
                            amount = 0
                            pidData = ""
                            findViewById<EditText>(R.id.npet_mobile).setText("")
                            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                            findViewById<EditText>(R.id.npet_uid).requestFocus()
                            firstStep = true
                        }
                        d.show()
                    }
                }
            })
    }

    /**
     * Returns the UTF-8 bytes of the text in Base64.DEFAULT form, including its line breaks. Both
     * the JSON payload and its trailing newline are sent as is.
     */
    fun base64Encode(encodeMe: String): String? {
        val data = encodeMe.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(data, Base64.DEFAULT)
    }


    /**
     * Renders the receipt fields into an HTML page in an off-screen WebView and opens the system
     * print dialog once the page has loaded.
     */
    private fun showReceipt(
        member: String,
        trnid: String,
        trntype: String,
        trndate: String,
        bankn: String,
        mobile: String,
        uidnum: String,
        brno: String,
        status: String,
        amount: String,
        scharge: String,
        tamount: String,
        aeps_bal: String
    ){
        // Every argument is interpolated into the markup as is, so a field containing "<" or "&"
        // becomes part of the HTML.
        val html =
            """<!DOCTYPE html><html xmlns="http://www.w3.org/1999/xhtml"><head><title>AEPS</title><style type="text/css">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}${"\u200b"}.newStyle1 {font-family: Georgia, "Times New Roman", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style="width: 500px; margin: 0px auto auto auto; border: none; height: 100px;"><tr><td style="border-bottom: none"><table ><tr><td class="auto-style2">&nbsp;</td><td class="auto-style2" id="baLogo" style="text-align:center;"><img alt="logo" longdesc="logo comp" src="file:///android_asset/images/aeps_logo.png" style="height:70px;width:auto;" /></td></tr></table></td></tr><tr><td><table style="width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;"><tr><td colspan="4"><hr style="height:-12px"/></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Member</td><td class="auto-style2">:</td><td id="txtMember" colspan="1">$member</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Transaction ID</td><td class="auto-style2">:</td><td id="txtTrnID" colspan="1">$trnid</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Transaction Type</td><td class="auto-style2">:</td><td id="txtTrnType">$trntype</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Transaction Date</td><td class="auto-style2">:</td><td id="txtTrnDate">$trndate</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Bank Name</td><td class="auto-style2">:</td><td id="txtBankName" colspan="1">$bankn</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Customer No</td><td class="auto-style2">:</td ><td id="txtMobileNo" colspan="1">$mobile</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Aadhaar No</td><td class="auto-style2">:</td><td id="txtAadhaarNo" colspan="1">$uidnum</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Bank Ref No</td><td class="auto-style2">:</td><td id="txtBankRefNo" colspan="1">$brno</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Available Balance</td><td class="auto-style2">:</td><td id="txtBankRefNo" colspan="1">$aeps_bal</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Status</td><td class="auto-style2">:</td><td id="txtStatus">$status</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Amount</td><td class="auto-style2">:</td><td id="txtAmount">$amount</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Customer Convenience Fees</td><td class="auto-style2">:</td><td id="txtSCharge">$scharge</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr><tr><td class="newStyle2" colspan="1" style="font-family:5px;">Total amount</td><td class="auto-style2">:</td><td id="txtTotalAmount">$tamount</td></tr><tr><td colspan="4"><hr style="height: -12px" /></td></tr></table></td></tr><tr><td style="text-align: center" id="txtFooter"><font name="Times new Roman"> <span class="newStyle1">Thanks for your Business !</span> </font></td></tr></table></body></html>"""
        // The WebView is never attached to a layout. The field holds it while the page loads and
        // is cleared in onPageFinished.
        val webView = WebView(this)
        this.webView = webView
        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView itself load any URL the page requests.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
            // Printing waits for onPageFinished so the adapter captures the rendered page.
            // Afterwards the field is cleared, leaving printWebView's job as the remaining user of
            // the view.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                this@NPAdharpay.webView = null
            }
        }
        webView.loadDataWithBaseURL(null,html, "text/HTML", "UTF-8", null);

    }
    /**
     * Obtains the PrintManager from API 19 and a document adapter from API 21, then starts a print
     * job named "Document" with default attributes.
     */
    private fun printWebView(webView: WebView) {
        var printManager: PrintManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = this.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both !! assertions require non-null values. The adapter is created only when SDK_INT
            // is at least LOLLIPOP.
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }
    /**
     * Sets up the layout, theme colour, device-type spinner and its saved choice, the click
     * handlers and the amount shortcuts, and starts loading the bank list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        // Color.parseColor throws IllegalArgumentException if the session's theme colour is not a
        // recognised colour string.
        val drawable = ColorDrawable(Color.parseColor(AppSession.themeColor()))
        supportActionBar!!.setBackgroundDrawable(drawable)
        amountInput = findViewById<EditText>(R.id.npet_walletamount)
        // Pairs each device-type label with the package at the same index. NPRDservicePackage must
        // be at least as long as NPRDserviceType, or indexing it throws.
        val servicemenu = HashMap<String, String>()
        val listserviceItems = resources.getStringArray(R.array.NPRDserviceType)
        val packageservices = resources.getStringArray(R.array.NPRDservicePackage)
        serviceTypes = ArrayList(listOf(*listserviceItems))
        for(i in listserviceItems.indices) {
            servicemenu[listserviceItems[i]] = packageservices[i]
        }
        val serviceOptionAdapter =
            ServiceTypeAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypes)
        val serviceSpinner = findViewById<Spinner>(R.id.npserviceOption)
        serviceSpinner.adapter = serviceOptionAdapter
        // These views from the shared layout are hidden, so this screen shows none of them.
        findViewById<Spinner>(R.id.sp_trntype).visibility=View.GONE
        findViewById<TableLayout>(R.id.cardTable2).visibility=View.GONE
        findViewById<TextView>(R.id.buttoncustcap).visibility=View.GONE
        // Selects the spinner position whose package equals the saved preference. If several
        // packages match, the last one wins, and with no saved value nothing is selected.
        for (i in packageservices.indices){
            if(getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "").equals(packageservices[i])){
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }

        // Picking a suggestion stores the bank through onBankSelected.
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                onBankSelected(parent, view, position, id)
            }

        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, pos: Int, id: Long
                ) {
                    // Position 0 is the placeholder. It clears the bank label and leaves
                    // servicePackage as it was.
                    if (pos>0){
                        val listItem = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                        // The selected label must be a key of servicemenu, or the !! throws. The
                        // chosen package is saved so the next onCreate can restore the spinner.
                        servicePackage = servicemenu[listItem]!!
                        val sharedPref =
                            this@NPAdharpay.getPreferences(Context.MODE_PRIVATE) ?: return
                        with(sharedPref.edit()) {
                            putString(getString(R.string.np_selectedservies), servicePackage)
                            apply()
                        }
                    }
                    else{
                        findViewById<TextView>(R.id.txnbank).setText("")

                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }


        findViewById<Button>(R.id.buttonConfirm).setOnClickListener { view ->
            onConfirmClick(view)
        }
        // Each shortcut replaces the amount field's text with a string resource. The view with id
        // thousand calls fillAmount1500, and the view with id hundred calls fillAmount1000.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener { view ->
            fillAmount500(view)
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener { view ->
            fillAmount1500(view)
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener { view ->
            fillAmount1000(view)
        }
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener { view ->
            fillAmount2000(view)
        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener { view ->
            fillAmount3000(view)
        }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener { view ->
            fillAmount5000(view)
        }
            // Loads the bank list once per creation, with an empty body.
            loadBankList(
                "&Method=1",
                ""
            )


        // Starts the first discovery step. Its INFO result reveals the bank panel and the confirm
        // button.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener { view ->
            onAddMoneyClick(view)
        }


    }

    /**
     * Takes the adapter item at the clicked position. A non-null name sets bankId and bankName and
     * shows the name in both views. A null name, or an empty adapter, clears both views without
     * changing bankId or bankName.
     */
    private fun onBankSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (bankAdapter!!.getCount() > 0) {
            val selectedBank = bankAdapter!!.getItem(position)!!
            val name = selectedBank.bankName
            if (name != null) {
                bankId = selectedBank.iin
                bankName = name
                findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankName)
                findViewById<TextView>(R.id.txnbank).setText(bankName)
            } else {
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<TextView>(R.id.txnbank).setText("")
            }
        } else {
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            findViewById<TextView>(R.id.txnbank).setText("")
        }
    }


    /**
     * Validates the form in a fixed order, stopping at the first failure: amount, UID, device
     * type, mobile, agent consent, customer consent, then bank. It then starts the discovery that
     * leads to capture.
     */
    private fun onConfirmClick(view: View) {
        if (amountInput.text.toString().length>0){
            // The amount is parsed only when the field is not empty, so an empty field keeps the
            // previous value (0 after a reset). Non-digits, or a value beyond Int range such as
            // "3000000000", are refused with a message.
            val typedAmount = amountInput.text.toString().toIntOrNull()
            if (typedAmount == null) {
                showMessage(this@NPAdharpay, resources.getString(R.string.plsentercrectamnt), R.drawable.nperror)
                amountInput.requestFocus()
                return
            }
            amount = typedAmount
        }
        val cardnumber = findViewById<EditText>(R.id.npet_uid).text.toString()
        // Only emptiness is checked. Any non-empty UID text passes.
        if (cardnumber.length == 0) {
            showMessage(
                this@NPAdharpay,
                resources.getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
            findViewById<EditText>(R.id.npet_uid).requestFocus()
        }
        else{
            // Spinner position 0 means no device was chosen, so servicePackage could still be
            // empty.
            if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition==0){
                showMessage(this@NPAdharpay, "Please Select Device Type", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            }
            else{
                val mobnumber = findViewById<EditText>(R.id.npet_mobile).text.toString()
                // The check counts characters only. "12345abcde" has 10 characters and passes.
                if (mobnumber.length == 10) {
                    if(!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked){
                     showMessage(this@NPAdharpay, "Please Accept Agent Consent.",R.drawable.nperror)
                    }
                    else if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked){
                        showMessage(this@NPAdharpay, "Please Accept Customer Consent.",R.drawable.nperror)
                    }
                    else if (bankName == "") {
                        showMessage(this@NPAdharpay, "Please Select Bank", R.drawable.nperror)
                        findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                    }
                    else{
                        try {
                            // Because firstStep is false by now, its result under
                            // discoveryRequestCode goes on to launch the capture.
                            val discoveryIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                            discoveryIntent.setPackage(servicePackage)
                            startActivityForResult(
                                Intent.createChooser(
                                    discoveryIntent,
                                    "Select app for fingerprint capture"
                                ), discoveryRequestCode
                            )
                        }
                        catch (e: Exception)
                        {
                            e.printStackTrace()
                        }
                    }
                }
                else{
                    showMessage(this@NPAdharpay, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                    findViewById<EditText>(R.id.npet_mobile).requestFocus()
                }

            }
        }
    }

    /**
     * Each fill method ignores its view argument and only sets the amount text. The amount is
     * parsed later, in onConfirmClick.
     */
    private fun fillAmount500(view: View) {
        amountInput.setText(resources.getString(R.string._500))
    }
    private fun fillAmount1500(view: View) {
        amountInput.setText(resources.getString(R.string._1500))
    }
    private fun fillAmount1000(view: View) {
        amountInput.setText(resources.getString(R.string._1000))
    }
    private fun fillAmount2000(view: View) {
        amountInput.setText(resources.getString(R.string._2000))
    }
    private fun fillAmount3000(view: View) {
        amountInput.setText(resources.getString(R.string._3000))
    }
    private fun fillAmount5000(view: View) {
        amountInput.setText(resources.getString(R.string._5000))
    }

    /**
     * First step of the flow. It checks the UID, the mobile number, the device type and that banks
     * loaded, then starts discovery. The amount, consents and bank are checked later, in
     * onConfirmClick.
     */
    private fun onAddMoneyClick(view: View) {
        val cardnumber = findViewById<EditText>(R.id.npet_uid).text.toString()
        if (cardnumber.length == 0) {
            showMessage(
                this@NPAdharpay,
                resources.getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
            findViewById<EditText>(R.id.npet_uid).requestFocus()
        }
        else{
                val mobnumber = findViewById<EditText>(R.id.npet_mobile).text.toString()
                if (mobnumber.length == 10) {
                    if(findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition==0){
                        showMessage(this@NPAdharpay, "Please Select Device Type", R.drawable.nperror)
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    }
                    else {
                        // banks is filled only by the loadBankList call in onCreate, so an empty
                        // list stays empty until the activity is created again.
                        if (banks.size==0) {
                            showMessage(this@NPAdharpay, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                            findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                        } else {
                            try {
                                val discoveryIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                                discoveryIntent.setPackage(servicePackage)
                                startActivityForResult(
                                    Intent.createChooser(
                                        discoveryIntent,
                                        "Select app for fingerprint capture"
                                    ), discoveryRequestCode
                                )
                            }
                            catch (e: Exception)
                            {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                else{
                    showMessage(this@NPAdharpay, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                    findViewById<EditText>(R.id.npet_mobile).requestFocus()
                }

        }
    }
    /**
     * Returns resultMessage() and the session's service type to the caller with RESULT_OK and
     * finishes.
     */
    private fun finishWithResult() {
        val data = Intent()
        data.putExtra("msg", resultMessage())
        data.putExtra("Sertype", AppSession.serviceType())
        this.setResult(RESULT_OK, data)
        this.finish()
        // The super call runs MainActivity's back handling, not this class's override, so the
        // session close is not requested again.
        super.onBackPressed()
    }
    /**
     * Creates a new dialog each time and replaces the field. hideProgress can dismiss only the
     * most recent dialog.
     */
    override fun showProgress(context: Context) {
        try {
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            // Clearing the window background leaves only the custom npprogress_dialog layout
            // visible, which is set after show().
            if (progressDialog.window != null) {
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.setIndeterminate(true)
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showMessage(context, context.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }

    /**
     * Dismisses the dialog only if it is still showing, so a second call after the same
     * showProgress does nothing.
     */
    override fun hideProgress() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

}
