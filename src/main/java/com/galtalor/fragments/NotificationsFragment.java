package com.galtalor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.callback.StringListCallback;
import com.norvalia.request.StringListRequest;
import com.galtalor.R;
import com.galtalor.adapter.StringListAdapter;

import java.util.ArrayList;

/**
 * Shows notification strings returned by a request; the list stays empty if there is no connection
 * or no result arrives.
 */
public class NotificationsFragment extends Fragment {
    ListView listView;

    @Override
    public View j0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fregment, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_report);

        try {
            // Offline, no request is made and the view is returned empty.
            if(BasePage.isNetworkConnected(r())) {
                StringListRequest getmsg = new StringListRequest((Activity) r(),new StringListCallback() {

                    // The adapter is set only when the result arrives, after this method has
                    // already returned the view.
                    @Override
                    public void onResult(ArrayList<String> arrList) {
                        StringListAdapter adapter = new StringListAdapter((Activity) r(), R.layout.newsticker_list_item,  arrList);
                        listView.setAdapter(adapter);
                    }

                });
                getmsg.call("GetNotificationsList");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            common.logging.util.ErrorLogger.logException(ex);
        }


        return rootView;
    }
}
