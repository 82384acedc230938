/*
 * Gathers a document type, number and image, then sends them in one KYCUpload call through
 * WalletRequest. The image is chosen with a system content picker, decoded in onActivityResult
 * into docBitmap and shown as a preview. Submit will not run until docBitmap holds a decoded
 * picture. A successful reply clears the number, preview and bitmap, so a further upload needs a
 * fresh choice.
 */
package com.galtalor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.interfaces.LoginCallback;
import com.norvalia.model.UserSession;
import com.norvalia.requests.WalletRequest;

import java.io.InputStream;

import thirdparty.crash.report.ErrorLogger;

/**
 * KYC upload: the document type, its number and a picture of it picked from the device, sent as
 * a base64 JPEG (KYCUpload).
 */
public class New_KYCUpload extends BaseActivity {

    /**
     * Request code that ties the picker launched here to the result handled in onActivityResult.
     */
    static final int PICK_IMAGE = 41;
    Spinner docTypeSpinner;
    EditText docNoField;
    ImageView docImage;
    /**
     * Null until an image decodes, and set back to null after each successful upload.
     */
    Bitmap docBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kyc_upload);
        showTitle(getResources().getString(R.string.kyc_upload));

        docTypeSpinner = findViewById(R.id.sp_doctype);
        docNoField = findViewById(R.id.et_docno);
        docImage = findViewById(R.id.img_doc);
        docTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.kyc_doctypes)));

        findViewById(R.id.btn_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // A chooser offers sources for any image MIME type.
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Document"), PICK_IMAGE);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (document number, then image, then network), and only
                // the first failure is reported.
                if (docNoField.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(New_KYCUpload.this, "Please Enter Document No", R.drawable.error);
                    docNoField.requestFocus();
                } else if (docBitmap == null) {
                    BasePage.showAlert(New_KYCUpload.this, "Please Choose Document Image", R.drawable.error);
                } else if (!BasePage.isNetworkConnected(New_KYCUpload.this)) {
                    BasePage.showAlert(New_KYCUpload.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The body is three tagged fields. The spinner text and the number are escaped
                    // with htmlEncode, so characters such as < or & become entities. The bitmap is
                    // JPEG-compressed at quality 70 and then base64-encoded. KYCU is passed as
                    // given, and KYCUpload names the method.
                    new WalletRequest(New_KYCUpload.this, new LoginCallback() {
                        @Override
                        public void onResult(String result) {
                            // 0 means success; on either path the message shown comes from
                            // UserSession.
                            if (result.equals("0")) {
                                docNoField.setText("");
                                docImage.setImageDrawable(null);
                                docBitmap = null;
                                BasePage.showAlert(New_KYCUpload.this, UserSession.getStatusMessage(), R.drawable.success);
                            } else {
                                BasePage.showAlert(New_KYCUpload.this, UserSession.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, "KYCU", "<DOCTYPE>" + TextUtils.htmlEncode(docTypeSpinner.getSelectedItem().toString()) + "</DOCTYPE>"
                            + "<DOCNO>" + TextUtils.htmlEncode(docNoField.getText().toString().trim()) + "</DOCNO>"
                            + "<DOCIMG>" + BasePage.encodeBitmapToBase64(docBitmap, Bitmap.CompressFormat.JPEG, 70) + "</DOCIMG>")
                            .execute("KYCUpload");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content URI is handled; a cancelled chooser leaves
        // the earlier bitmap and preview untouched.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream stream = getContentResolver().openInputStream(data.getData());
                // decodeStream returns null for data it cannot decode, which leaves docBitmap
                // null, so submit still asks for an image.
                docBitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                docImage.setImageBitmap(docBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logError(e);
                BasePage.showAlert(this, getResources().getString(R.string.error_occured), R.drawable.error);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back opens HomePage with backpage=home, clearing the activities above an existing
        // HomePage.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
