/*
 * Fragment that shows notifications as a plain text list: when the device has a network connection
 * it sends a GetNotificationsList request and, on the result, binds the returned strings to the
 * list view.
 */
package com.galtalor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.interfaces.StringListCallback;
import com.norvalia.request.NotificationListRequest;
import com.galtalor.R;
import com.galtalor.adapter.StringListAdapter;

import java.util.ArrayList;

public class NotificationsFragment extends Fragment {
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fregment, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_report);

        try {
            // With no connection, no request is sent and the list never gets an adapter, so it
            // shows nothing.
            if(BasePage.isNetworkConnected(getContext())) {
                NotificationListRequest getmsg = new NotificationListRequest((Activity) getContext(),new StringListCallback() {

                    @Override
                    public void onResult(ArrayList<String> arrList) {
                        // Rows use newsticker_list_item; the adapter is attached only once the
                        // callback delivers the list.
                        StringListAdapter adapter = new StringListAdapter((Activity) getContext(), R.layout.newsticker_list_item,  arrList);
                        listView.setAdapter(adapter);
                    }

                });
                getmsg.sendRequest("GetNotificationsList");
            }
        } catch (Exception ex) {
            // Any exception while building or sending the request is printed and logged, and the
            // view is still returned.
            ex.printStackTrace();
            thirdparty.crash.report.ErrorLogger.logError(ex);
        }


        return rootView;
    }
}
