/*
 * Lets the user pick a bank from a suggestion list, enter an account number and IFSC code, and
 * submit them to a remote service. onCreate posts a request with Method=101 whose JSON array fills
 * the AgentBank suggestions for the autocomplete field. After that reply, callWebService fetches
 * an agent bank list, which showBankList draws in a RecyclerView. Picking a suggestion sets
 * bankName and bankid. The submit handler checks these and the two text fields, then sends a
 * Base64-encoded JSON payload through sendBankAccount; a success reply clears the form and fetches
 * the agent bank list again.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.adapter.BankListAdapter
import com.nornenix.adapter.BankSuggestionAdapter
import com.nornenix.callback.JsonCallback
import com.nornenix.data.AgentBank
import com.nornenix.data.AppSession
import com.nornenix.data.Bank
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPSelfBank : MainActivity() {


    /**
     * Assigned only in loadBankList, and only when at least one suggestion was parsed; until then
     * it stays null.
     */
    var bankAdapter: BankSuggestionAdapter? = null
    var bankInput: AutoCompleteTextView? = null
    /**
     * Replaced with a fresh list each time showBankList receives STCODE 0.
     */
    private var bankItems: ArrayList<Bank>? = null

    /**
     * bankName and bankid are set together when a suggestion is picked and cleared together after
     * a successful submit; onSubmitClick refuses to send while either is empty.
     */
    var bankName: String = ""
    var bankid: String = ""

    /**
     * Sent twice per submit, as the Method query parameter and as the Method field of the JSON
     * payload; the success branch of sendBankAccount only runs while it equals "7".
     */
    var method: String = "7"

    // Views looked up by id are kept here so each id is only searched once
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The first call for an id runs findViewById and stores the result; later calls return the
     * stored View. The cast is unchecked, so asking for an incompatible type on an id fails at the
     * cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        return viewCache.getOrPut(id) { findViewById<View>(id) } as T
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npselfbank)

        // Color.parseColor throws IllegalArgumentException if the session colour string is not in
        // a format it accepts.
        val currentcolor = Color.parseColor(AppSession.themeColor())
        val colorDrawable = ColorDrawable(currentcolor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        bankInput = findViewById<AutoCompleteTextView>(R.id.np_edtbankList)
        // Starts the suggestion request with an empty body; the agent bank list request is chained
        // after this reply, not issued here.
        loadBankList("&Method=101", "")

        // The position refers to the adapter's current items, so the bank is read from bankAdapter
        // rather than from bankList.
        bankInput!!.setOnItemClickListener { _, _, position, _ ->
            if (bankAdapter!!.count > 0) {
                val selectedBank = bankAdapter!!.getItem(position)!!

                bankName = selectedBank.bankName
                bankid = selectedBank.id.toString()

                bankInput!!.setText(bankName)


            }
        }

        // The click is routed to the companion function, which receives this activity and reads
        // its fields and views.
        findCachedView<Button>(R.id.btn_npsumbit).setOnClickListener { onSubmitClick(this, it) }


    }

    /**
     * Base64.DEFAULT breaks lines every 76 characters and ends with a newline. For example, "ab"
     * becomes "YWI=\n". The result goes into the request body as the form field CData.
     */
    fun encodeBase64(encodeMe: String): String? {
        // Encodes the text as UTF-8 bytes so non-ASCII characters survive the Base64 step.
        val data = encodeMe.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(data, Base64.DEFAULT)

    }

    /**
     * After the default back handling, the home page is started with a slide-in-from-left
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
    /**
     * Suggestions are appended on every array reply, and nothing in this class clears the list.
     */
    val bankList = ArrayList<AgentBank>()

    /**
     * The data string is appended to the query and encString is sent as the raw body. Each array
     * element must carry BankID and BankName.
     */
    private fun loadBankList(data: String, encString: String) {
        showProgress(this)
        AndroidNetworking.post("https://api.service.example/NPWAPI/AEPS1Service.ashx?$data")
            .setPriority(Priority.MEDIUM)
            .addStringBody(encString)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // Any reply containing "[" is parsed as a JSON array. Any other reply is shown
                    // to the user as an error message.
                    if (response.contains("[")) {

                        val sData = JSONArray(response)
                        for (i in 0 until sData.length()) {
                            val json = sData.getJSONObject(i)
                            val bank = AgentBank()
                            bank.id = json.getLong("BankID")
                            bank.bankName = json.getString("BankName")
                            bankList.add(bank)
                        }
                        if (bankList.size > 0) {
                            bankAdapter = BankSuggestionAdapter(this@NPSelfBank, R.layout.np_listview_raw, bankList)
                            bankInput?.setAdapter(bankAdapter)
                        }

                    } else {

                        showMessage(this@NPSelfBank,response, R.drawable.nperror)
                    }

                    // The progress indicator is hidden and the agent bank list is requested on
                    // both branches above, so that list loads even when no suggestions arrived.
                    hideProgress()
                    try {
                        callWebService(
                            "<REQTYPE>NPWAGABL</REQTYPE>",
                            "NPWA_GetAgentBankList",
                            "AppService.asmx", this@NPSelfBank,
                            object : JsonCallback {
                                override fun onResult(jsonObject: JSONObject) {
                                    super.onResult(jsonObject)
                                    handleBankListResponse(this@NPSelfBank, jsonObject)
                                }
                            })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // On a network error only the message is shown; the agent bank list is not
                // requested on this path.
                override fun onError(anError: ANError) {
                    hideProgress()
                    showMessage(this@NPSelfBank,anError.toString(), R.drawable.nperror)

                }

            })

    }

    /**
     * Uses its own OkHttp client with 120-second connect, read and write timeouts. The encoded
     * payload goes in the form parameter CData, and the data string goes in the query.
     */
    private fun sendBankAccount(data: String, encString: String) {
        showProgress(this)


        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
            .build()
        AndroidNetworking.post("https://api.service.example/NPWAPI/AEPS1Service.ashx?$data")
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addBodyParameter("CData", encString)
            .setOkHttpClient(okHttpClient)
            .build().getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    hideProgress()
                    showMessage(this@NPSelfBank,"Anerror" + anError.errorDetail, R.drawable.nperror)


                }

                override fun onResponse(response: String) {

                    // Replies containing "{" are parsed as a JSON object; every other reply goes
                    // to the else branch below, and both paths hide the progress indicator.
                    if (response.contains("{")) {
                        hideProgress()
                        val jObject = JSONObject(response)

                        // JSONObject.getString returns the text "null" for a JSON null, so a null
                        // Success falls through to the Error check.
                        if (jObject.has("Success")) {
                            if (method == "7" && jObject.getString("Success") != "null") {
                                method = "7"
                                // Clearing the fields and the selection means the next submit must
                                // start with a new bank choice, because onSubmitClick rejects
                                // empty values.
                                findCachedView<EditText>(R.id.edt_npifsc).setText("")
                                findCachedView<EditText>(R.id.edt_npaccountno).setText("")
                                findCachedView<AutoCompleteTextView>(R.id.np_edtbankList).setText("")
                                bankName = ""
                                bankid = ""

                                try {
                                    // Requests the agent bank list again; handleBankListResponse
                                    // passes the reply to showBankList, which redraws the
                                    // RecyclerView.
                                    callWebService(
                                        "<REQTYPE>NPWAGABL</REQTYPE>",
                                        "NPWA_GetAgentBankList",
                                        "AppService.asmx", this@NPSelfBank,
                                        object : JsonCallback {
                                            override fun onResult(jsonObject: JSONObject) {
                                                super.onResult(jsonObject)
                                                handleBankListResponse(this@NPSelfBank, jsonObject)
                                            }
                                        }
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                showMessage(this@NPSelfBank,
                                    jObject.getString("Success"), R.drawable.ic_success
                                )


                            } else if (jObject.getString("Error") != "null") {

                                showMessage(this@NPSelfBank,
                                    jObject.getString("Error"), R.drawable.nperror
                                )
                            }

                        }
                    } else {
                        // A reply that is not JSON is shown to the user as an error message.
                        hideProgress()
                        showMessage(this@NPSelfBank, response, R.drawable.nperror)
                    }

                }
            })

    }


    /**
     * STCODE 0 means STMSG holds bank data, either as an array or as a single object. Any other
     * code means STMSG is message text. JSON errors are only logged, and the views stay as they
     * were.
     */
    private fun showBankList(jObject: JSONObject) {
        try {
            val stCode = jObject.getInt("STCODE")
            if (stCode == 0) {

                bankItems = ArrayList<Bank>()
                if (jObject.get("STMSG") is JSONArray) {
                    val dataArray = jObject.getJSONArray("STMSG")

                    var i = 0
                    val size: Int = dataArray.length()
                    // For an array, a "Select" entry with id 0 is put before the first real bank.
                    // For example, two banks A and B give [Select, A, B], a list of size 3.
                    do {
                        if (i == 0) {
                            val bank = Bank()
                            bank.id = 0
                            bank.name = "Select"
                            bankItems!!.add(bank)
                        }
                        val obj = dataArray.getJSONObject(i)
                        val bank = Bank()
                        bank.id = obj.getInt("BKID")
                        bank.name = obj.getString("BKNM")
                        bankItems!!.add(bank)
                        i++
                    } while (i < size)
                } else if (jObject.get("STMSG") is JSONObject) {
                    // A single object adds just that bank, with no "Select" entry.
                    val obj = jObject.getJSONObject("STMSG")
                    val bank = Bank()
                    bank.id = obj.getInt("BKID")
                    bank.name = obj.getString("BKNM")
                    bankItems!!.add(bank)
                }


                // The list is never null here. It is empty when STMSG is neither an array nor an
                // object, and then the bank name header is hidden.
                if (bankItems != null && bankItems!!.size > 0) {
                    val bankListAdapter = BankListAdapter(this@NPSelfBank, bankItems!!)
                    findCachedView<RecyclerView>(R.id.rv_bankList).layoutManager = LinearLayoutManager(this@NPSelfBank)
                    findCachedView<RecyclerView>(R.id.rv_bankList).itemAnimator = DefaultItemAnimator()
                    findCachedView<RecyclerView>(R.id.rv_bankList).adapter = bankListAdapter
                    findCachedView<TextView>(R.id.txt_bankname).visibility = View.VISIBLE
                } else {
                    findCachedView<TextView>(R.id.txt_bankname).visibility = View.GONE
                }


            } else {
                showMessage(this@NPSelfBank,jObject.getString("STMSG"), R.drawable.nperror)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    companion object {


        /**
         * Checks the fields in order: bank name, bank id, account number, then IFSC. The first
         * empty one produces a message and gets focus. The payload is built and sent only when all
         * four are filled.
         */
        private fun onSubmitClick(
            thisNP: NPSelfBank,
            v: View
        ) {
            try {


                    if (thisNP.bankName == "") {
                        thisNP.showMessage(thisNP, "Please Select Bank", R.drawable.nperror)
                        thisNP.bankInput!!.requestFocus()
                    } else if (thisNP.bankid == "") {
                        thisNP.showMessage(thisNP, "Please Select Bank", R.drawable.nperror)
                        thisNP.bankInput!!.requestFocus()

                    } else if (thisNP.findCachedView<EditText>(R.id.edt_npaccountno).text.toString() == "") {
                        thisNP.showMessage(thisNP, "Please Enter Account Number", R.drawable.nperror)
                        thisNP.findCachedView<EditText>(R.id.edt_npaccountno).requestFocus()

                    } else if (thisNP.findCachedView<EditText>(R.id.edt_npifsc).text.toString() == "") {
                        thisNP.showMessage(thisNP, "Please Enter IFSC Code", R.drawable.nperror)
                        thisNP.findCachedView<EditText>(R.id.edt_npifsc).requestFocus()

                    } else {
                        val jsonObjects = JSONObject()
                        try {

                            // The session id and app key from AppSession go into each submission,
                            // next to the chosen bank id, account number and IFSC.
                            jsonObjects.put("SSNID", AppSession.sessionId())
                            jsonObjects.put("ASKEY", AppSession.appKey())
                            jsonObjects.put("Method", thisNP.method)
                            jsonObjects.put("BKID", thisNP.bankid)
                            jsonObjects.put(
                                "ACNO",
                                thisNP.findCachedView<EditText>(R.id.edt_npaccountno).text.toString()
                            )
                            jsonObjects.put(
                                "IFSC",
                                thisNP.findCachedView<EditText>(R.id.edt_npifsc).text.toString()
                            )

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val payload = jsonObjects.toString()
                        val encodedPayload = thisNP.encodeBase64(payload)
                        // For example, method "7" gives "&Method=7". The Base64 of the JSON built
                        // above, with the session and account, goes in the form body as CData.
                        val data = "&Method=${thisNP.method}"

                        // The encoded JSON is sent as the CData body field, and the data string is
                        // appended to the request URL.
                        thisNP.sendBankAccount(data, encodedPayload!!)

                    }
                

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The companion object can call the private showBankList, which lets the JsonCallback
         * objects in the instance methods reach it through this function.
         */
        private fun handleBankListResponse(
            activity: NPSelfBank,
            obj: JSONObject
        ) {
            activity.showBankList(obj)
        }
    }
}
