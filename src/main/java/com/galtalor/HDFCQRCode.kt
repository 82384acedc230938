package com.galtalor

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.norvalia.BasePage
import com.norvalia.model.UserSession
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.galtalor.listener.HomeNavigator
import java.io.File
import org.json.JSONObject

class HDFCQRCode : BaseActivity(), HomeNavigator {
    private val TAG: String = HDFCQRCode::class.java.simpleName
    private var amountEditText: EditText? = null
    var upiLink: String = ""
    private var permissions: Array<String>? = null
    var qrImageView: ImageView? = null
    var qrCodeData: String? = ""
    private val baseActivity = BaseActivity()

    private var savedQrFile: File? = null

    var minAmount = 0
    var maxAmount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hdfcqrcode)

        val title = resources.getString(R.string.scan)
        showTitle(title)

        val btnDownload = findViewById<View>(R.id.btn_download) as Button
        val btnShare = findViewById<View>(R.id.btn_share) as Button
        val btnUpiPayment = findViewById<View>(R.id.btnupipayment) as Button
        amountEditText = findViewById<View>(R.id.et_amount) as EditText

        qrImageView = findViewById<View>(R.id.iv_qrcode) as ImageView

        permissions = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        if (!BasePage.hasPermissions(this, *permissions!!)) {
            ActivityCompat.requestPermissions(this, permissions!!, 1)
        }

        btnUpiPayment.setOnClickListener { onPayClicked(it) }
        btnDownload.setOnClickListener { v -> onDownloadClicked(v) }
        btnShare.setOnClickListener { onShareClicked(it) }

        try {
            if (UserSession.getWt() == 2) {
                showWalletSelection(this, arrayOf<CharSequence>("Regular Wallet", "DMR Wallet"))
            } else {
                radioSelected = 1
                fetchQrCode(radioSelected)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onWalletSelected(walletType: Int) {
        try {
            fetchQrCode(radioSelected)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fetchQrCode(walletchoice: Int) {
        try {
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(this, resources.getString(R.string.checkinternet), R.drawable.error)
                return
            }

            BasePage.showProgress(this)

            val regSoap = "<MRREQ><REQTYPE>GHQC</REQTYPE><MOBILENO>${UserSession.getMobileNo().trim { it <= ' ' }}</MOBILENO>" +
                    "<SMSPWD>${UserSession.getSmsPassword().trim { it <= ' ' }}</SMSPWD><WT>$walletchoice</WT></MRREQ>"
            val envelope = buildSoapEnvelope(regSoap, "GetHDFCQRCode")
            val url = "https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx"
            val request = AndroidNetworking.post(url)
            request.setContentType("application/soap+xml")
            request.addByteBody(envelope.toByteArray())
            request.setTag("GetHDFCQRCode")
            request.setPriority(Priority.HIGH)

            request.build().getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    BasePage.dismissProgress()
                    BasePage.showAlert(this@HDFCQRCode,"GetQRCode"+ resources.getString(R.string.error_occured), R.drawable.error)
                }

                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            val json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)

                            val mainjson = JSONObject(json)

                            val MRRESP = mainjson.getJSONObject("MRRESP")

                            val STCODE = MRRESP.getInt("STCODE")
                            BasePage.dismissProgress()

                           if (STCODE == 0){
                               val STMSG = MRRESP.getJSONObject("STMSG")
                               upiLink = STMSG.getString("UPI")

                               minAmount = STMSG.getInt("MINAMT")
                               maxAmount = STMSG.getInt("MAXAMT")

                               if (upiLink != "") {
                                   // the link arrives with "$$" in place of "&"
                                   upiLink = upiLink.replace("\$\$", "&")

                               }

                               qrCodeData = STMSG.getString("QRC")
                               if (qrCodeData != "") {


                                   val bitmap: Bitmap? = decodeQrBitmap(qrCodeData!!)
                                   if (bitmap != null) {
                                       qrImageView!!.setImageBitmap(bitmap)
                                   } else {
                                       qrImageView!!.setImageResource(R.drawable.imagenotavailable)
                                   }
                               }
                           }else{
                               BasePage.showAlert(this@HDFCQRCode,MRRESP.getString("STMSG"),R.drawable.error)
                           }
                            BasePage.dismissProgress()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            BasePage.showAlert(this@HDFCQRCode,resources.getString(R.string.error_occured),R.drawable.error)
                            BasePage.dismissProgress()
                        }
                    } else {
                        BasePage.showAlert(this@HDFCQRCode, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun decodeQrBitmap(base64Str: String): Bitmap? {
        val imageBytes = Base64.decode(base64Str.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    private fun onPayClicked(view: View) {

        if (amountEditText!!.text.toString().isEmpty()){
            BasePage.showAlert(this,resources.getString(R.string.plsenteramnt),R.drawable.error)
            return
        }
        val minamt = minAmount
        val maxamt = maxAmount
        val usercustomamt = amountEditText!!.text.toString().toInt()

        if (minamt+1<=usercustomamt && usercustomamt< maxamt){
            val intent = Intent()
            if (upiLink != ""){
                // put the entered amount into the link's "am" parameter
                val modifiedUpiLink = upiLink.replace("&am=", "&am=${amountEditText!!.text}")
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(modifiedUpiLink)
                val chooser = Intent.createChooser(intent, "Pay with...")
                startActivityForResult(chooser, 123)
            }

        }else{
            BasePage.showAlert(this,"Amount should be between $minAmount and $maxAmount", R.drawable.error)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        amountEditText!!.setText("")
    }

    private fun onDownloadClicked(v: View) {
        try {
            if (upiLink != "") {
                try {
                    decodeQrBitmap(qrCodeData!!)
                    savedQrFile = saveBitmapToFile(qrCodeData, "QRCode.jpeg", ".jpeg")
                    if (savedQrFile!!.exists() || savedQrFile != null){
                        BasePage.showAlert(this@HDFCQRCode,"Download Completed Please Check IN Filemeanger",R.drawable.success)
                    }

                }catch (e : Exception){
                    e.printStackTrace()
                    BasePage.showAlert(this@HDFCQRCode, resources.getString(R.string.error_occured), R.drawable.error)
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    private fun onShareClicked(v: View) {
        try {
            if (qrCodeData != null) {
                decodeQrBitmap(qrCodeData!!)
                savedQrFile = saveBitmapToFile(qrCodeData, "QRCode.jpeg", ".jpeg")
                if (savedQrFile!!.exists() || savedQrFile != null) {
                    val sendInt = Intent(Intent.ACTION_SEND)
                    sendInt.type = "image/*"
                    // a content Uri from the app's FileProvider, readable by the app that receives it
                    sendInt.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileprovider", savedQrFile!!))
                    sendInt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    sendInt.setPackage("com.whatsapp")
                    startActivity(Intent.createChooser(sendInt, "Share  with...."))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBackPressed() {
        val intent = Intent(this@HDFCQRCode, HomePage::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
