/*
 * On each broadcast that has extras, checks whether an active network is connected. When it is,
 * and a device token is stored but not yet mapped, it sends a local "token_send" broadcast so
 * in-app listeners can register the token quietly. When there is no connection, the only result is
 * a log line.
 */
package com.galtalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import thirdparty.crash.report.ErrorLogger;

import com.norvalia.HelperLib.SessionManage;

public class NetworkStateReceiver extends BroadcastReceiver {

    SessionManage sessionManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored altogether.
        if (intent.getExtras() != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // A new SessionManage is made on each connected broadcast, so the token and
                    // mapping flag are read fresh every time.
                    sessionManager = new SessionManage(context);

                    if (!sessionManager.getDeviceToken().isEmpty() && !sessionManager.isDeviceMapped()) {
                        Intent localIntent = new Intent("token_send");
                        // Both flags are false, so whoever handles "token_send" is asked to show
                        // neither a success dialog nor a progress dialog.
                        localIntent.putExtra("success_dialog", false);
                        localIntent.putExtra("progressNeed", false);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    }
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    Log.d("NetworkStateReceiver", "There's no network connectivity");
                }
            }  catch (NullPointerException npe) {
                npe.printStackTrace();
                ErrorLogger.logError(npe);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logError(e);
            }
        }
    }
}
