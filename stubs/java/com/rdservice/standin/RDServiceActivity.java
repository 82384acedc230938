package com.rdservice.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the fingerprint device's RD-service app (the Aadhaar Registered Device service that
 * NPAdharpay calls by intent). No fingerprint device or RD app exists here; this activity answers the
 * two intents of the RD-service Android interface so that the app's own code runs:
 *   in.gov.uidai.rdservice.fp.INFO    -> extras RD_SERVICE_INFO (status READY) and DEVICE_INFO
 *                                        (with additional_info params)
 *   in.gov.uidai.rdservice.fp.CAPTURE -> extra PID_DATA for the PID_OPTIONS given: Resp errCode="0",
 *                                        DeviceInfo, Skey, Hmac and Data. It holds no biometric: Skey,
 *                                        Hmac and Data are random bytes, Base64-encoded.
 * A CAPTURE without PID_OPTIONS answers errCode="710" (missing PID options).
 */
public class RDServiceActivity extends Activity {
    static final String ACTION_INFO = "in.gov.uidai.rdservice.fp.INFO";
    static final String ACTION_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    static final String SERIAL = "STANDIN0001";

    private final SecureRandom random = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String action = getIntent().getAction();
        if (ACTION_INFO.equals(action)) {
            result.putExtra("RD_SERVICE_INFO", rdServiceInfo());
            result.putExtra("DEVICE_INFO", deviceInfo());
            setResult(RESULT_OK, result);
        } else if (ACTION_CAPTURE.equals(action)) {
            result.putExtra("PID_DATA", pidData(getIntent().getStringExtra("PID_OPTIONS")));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String rdServiceInfo() {
        return "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                + "<Interface id=\"DEVICEINFO\" path=\"" + ACTION_INFO + "\"/>"
                + "<Interface id=\"CAPTURE\" path=\"" + ACTION_CAPTURE + "\"/>"
                + "</RDService>";
    }

    private String deviceInfo() {
        return "<DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.RD.001\" rdsVer=\"1.0.0\" dc=\"" + SERIAL
                + "\" mi=\"STANDIN\" mc=\"" + randomBase64(32) + "\">"
                + "<additional_info>"
                + "<Param name=\"srno\" value=\"" + SERIAL + "\"/>"
                + "<Param name=\"sysid\" value=\"" + getPackageName() + "\"/>"
                + "<Param name=\"ts\" value=\"" + timestamp() + "\"/>"
                + "</additional_info>"
                + "</DeviceInfo>";
    }

    private String pidData(String pidOptions) {
        if (pidOptions == null || pidOptions.isEmpty()) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Missing PID_OPTIONS\" fCount=\"0\" fType=\"0\" nmPoints=\"0\" qScore=\"0\"/></PidData>";
        }
        String fCount = option(pidOptions, "fCount", "1");
        String fType = option(pidOptions, "fType", "2");
        return "<PidData>"
                + "<Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + fType
                + "\" nmPoints=\"30\" qScore=\"70\"/>"
                + deviceInfo()
                + "<Skey ci=\"" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "\">" + randomBase64(256) + "</Skey>"
                + "<Hmac>" + randomBase64(48) + "</Hmac>"
                + "<Data type=\"X\">" + randomBase64(512) + "</Data>"
                + "</PidData>";
    }

    private static String option(String pidOptions, String name, String fallback) {
        Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(pidOptions);
        return matcher.find() ? matcher.group(1) : fallback;
    }

    private String randomBase64(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
