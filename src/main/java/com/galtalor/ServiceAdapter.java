/*
 * Shows a list of ServiceItem rows, each with the item's name and a logo, inflated from a layout
 * chosen by the caller, and passes row taps to a ServiceClickListener. The constructor picks a
 * storage root once: external storage when BasePage reports it mounted, otherwise the data
 * directory. onBindViewHolder builds each item's image path under that root and the app name. It
 * then loads the logo from a bundled drawable, from a stored JPEG, or shows a placeholder while
 * BasePage downloads the logo. The adapter keeps the caller's list itself rather than a copy.
 */
package com.galtalor;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.listener.ServiceClickListener;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.ServiceItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ItemViewHolder> {
    /**
     * getItemCount calls size() on this list, so it has to be non-null before the RecyclerView
     * asks for the count.
     */
    ArrayList<ServiceItem> items = null;
    int layoutId;

    private Activity activity;
    private File storageDir;
    private BasePage basePage;
    private String category;
    ServiceClickListener listener;
    public ServiceAdapter(Activity activity, int layoutId, ArrayList<ServiceItem> items, String _category, ServiceClickListener callback) {
        this.activity = activity;
        this.items = items;

        this.layoutId = layoutId;
        basePage = new BasePage();
        category = _category;

        listener = callback;

        // The root is fixed for the adapter's lifetime, so every bind looks for files in the same
        // place.
        if (basePage.isExternalStorageMounted()) {
            storageDir = Environment.getExternalStorageDirectory();
        } else {
            storageDir = Environment.getDataDirectory();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ServiceItem item = items.get(position);
        holder.titleText.setText(item.getName());

        // Example: with category "pr" and operator id 12, this points at
        // <root>/<appName>/pr12.jpg.
        File file = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + category + item.getOperatorId() + ".jpg");


        int id ;
        // Only "pr", "po" and "d" are matched, ignoring case. These name both the file and the
        // drawable as category plus operator id, e.g. "po7". Every other category names the file
        // by service id and looks up a drawable called "0".
        if(category.equalsIgnoreCase("pr") || category.equalsIgnoreCase("po")|| category.equalsIgnoreCase("d")) {
            file = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + category + item.getOperatorId() + ".jpg");
            // getIdentifier returns 0 when no drawable has that name, which sends control to the
            // file branch below.
            id = activity.getResources().getIdentifier(category + item.getOperatorId(), "drawable", activity.getPackageName());
        } else {
            file = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + item.getServiceId() + ".jpg");
            id = activity.getResources().getIdentifier("0", "drawable", activity.getPackageName());
        }
        // Use a bundled drawable first, then a stored image; otherwise show a placeholder and fetch the logo
        RequestCreator requestCreator;
        if(id != 0){
            requestCreator = Picasso.get()
                    .load(id);
            requestCreator.fit();
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(holder.imageView);
        } else {
            // The placeholder is shown now and a download is started. A later bind of this row
            // checks file.exists() again and loads the file once it is there.
            if (!file.exists()) {
                try {
                    requestCreator = Picasso.get()
                            .load(R.drawable.imagenotavailable);
                    requestCreator.fit();
                    requestCreator.placeholder(R.drawable.imagenotavailable);
                    requestCreator.error(R.drawable.imagenotavailable);
                    requestCreator.into(holder.imageView);

                    basePage.downloadServiceLogo(activity, item.getServiceId(), category + item.getOperatorId(),"959");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else {
                requestCreator = Picasso.get()
                        .load(file);
                requestCreator.fit();
                requestCreator.placeholder(R.drawable.imagenotavailable);
                requestCreator.error(R.drawable.imagenotavailable);
                requestCreator.into(holder.imageView);
            }
        }

        // The listener is set again on every bind and captures this item, so a recycled holder
        // reports the item it currently shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onServiceClick(item.getName(), item.getServiceId(), item.getOperatorId(), item.getServiceType(), item.getSmsCode());
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Looks up its three views by fixed ids, so every layoutId passed in must contain item_text,
     * item_image and rootLayout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView imageView;
        LinearLayout rootLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_text);
            imageView = itemView.findViewById(R.id.item_image);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }
}
