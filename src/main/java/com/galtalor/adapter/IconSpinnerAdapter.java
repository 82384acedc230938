/*
 * Backs an operator spinner whose rows show a service name and an icon, with position 0 used as a
 * prompt row instead of an item. The closed spinner view and the drop-down rows both come from
 * createView, which inflates a fresh row each time. Icons are tried first as a bundled drawable,
 * then as a saved file under the storage directory. Failing both, a placeholder is shown and
 * BasePage is asked to download the logo.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.ServiceItem;
import com.galtalor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class IconSpinnerAdapter extends ArrayAdapter<ServiceItem> {
	ArrayList<ServiceItem> items = null;
	private Activity activity;
    private String menuType;
    int layoutId ;
	private File storageDir;
    private BasePage basePage;
    /**
     * imageFile and imageKey are overwritten on every createView call and only mean something
     * within that call.
     */
    File imageFile;
    String imageKey;

	public IconSpinnerAdapter(Activity activity, int textViewResourceId,
			ArrayList<ServiceItem> items, String Menutype) {
		super(activity, textViewResourceId, items);
		this.activity = activity;
		this.items = items;
        this.layoutId = textViewResourceId;
		basePage = new BasePage();
        this.menuType = Menutype;
        this.storageDir = basePage.getStorageDirectory();
	}

	public View createView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView = inflater.inflate(layoutId, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.iconImage = (ImageView) rowView.findViewById(R.id.spinnerimageIcon);
		holder.nameText = (TextView) rowView.findViewById(R.id.spinnerOperator);
		ServiceItem service = items.get(position);
		// Position 0 is a prompt row. Its item is still fetched above, but its icon is hidden and
		// its label comes from R.string.lbl_operator.
		if (position == 0) {
			holder.iconImage.setVisibility(View.GONE);
			holder.nameText.setText(activity.getResources().getString(R.string.lbl_operator));
		}
		else {
			holder.nameText.setText(service.getName());

			// The comparison is case-sensitive. For menuType "pr" and operator id "12", the file
			// is <storage>/<app name>/pr12.jpg and the drawable name tried is "pr12". Other menu
			// types name the file by service id and try the drawable name "0".
			if ((menuType.equals("pr")) || (menuType.equals("po")) ||
					(menuType.equals("d"))) {
				imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + menuType + service.getOperatorId() + ".jpg");
				imageKey = menuType + service.getOperatorId();
			} else {
				imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + service.getServiceId() + ".jpg");
				imageKey = "0";
			}
			// getIdentifier returns 0 when no drawable by that name exists, which sends control to
			// the file check.
			int res = activity.getResources().getIdentifier(imageKey, "drawable", activity.getPackageName());

			if(res != 0)
			{
				Picasso.get().load(res)
						.placeholder(R.drawable.imagenotavailable)
						.error(R.drawable.imagenotavailable)
						.into(holder.iconImage);
			}
			else
			{
				if(imageFile.exists())
				{
					Picasso.get().load(imageFile)
							.placeholder(R.drawable.imagenotavailable)
							.error(R.drawable.imagenotavailable)
							.into(holder.iconImage);
				}
				else{
					try {
						Picasso.get().load(R.drawable.imagenotavailable)
								.fit()
								.placeholder(R.drawable.imagenotavailable)
								.error(R.drawable.imagenotavailable)
								.into(holder.iconImage);
						// The last argument is "0" here, where MenuAdapter passes "960". The row
						// keeps the placeholder, and a later createView finds the file only if one
						// has been written at imageFile.
						basePage.downloadServiceLogo(activity, service.getServiceId(), imageKey, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rowView;
	}

	static class ViewHolder {
        ImageView iconImage;
		TextView nameText;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return createView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return createView(pos, cnvtView, prnt);
	}
	
	@Override
	public ServiceItem getItem(int position) {
		
		return items.get(position);
	}

}
