/*
 * Binds a list of ServiceItem entries to rows inflated from a layout the caller picks, showing
 * each item's name and logo and passing taps to an OperatorSelectListener. The logo key is the
 * menu type followed by the operator id. It is tried first as a bundled drawable, then as a stored
 * .jpg in the app's folder under the storage directory; otherwise a placeholder is shown while the
 * logo is downloaded. The BasePage helper and storage directory are set once in the constructor
 * and shared by every bind.
 */
package com.galtalor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.listener.OperatorSelectListener;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.ServiceItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Operator list of the operator picker dialog. A tap hands the operator to the listener.
 */
public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder> {

	Context context;
	int layoutId;
	ArrayList<ServiceItem> items;
	String menuType;
	OperatorSelectListener listener;
	/**
	 * Created here rather than passed in; it supplies the storage directory and the logo download
	 * used while binding.
	 */
	private BasePage basePage;
	private File storageDir;

	/**
	 * textViewResourceId is the row layout inflated for each item, so it must contain the
	 * item_text and item_image views that the holder looks up.
	 */
	public OperatorAdapter(Context context, int textViewResourceId, ArrayList<ServiceItem> items,
						   String menuType, OperatorSelectListener listener) {
		this.context = context;
		this.layoutId = textViewResourceId;
		this.items = items;
		this.menuType = menuType;
		this.listener = listener;
		this.basePage = new BasePage();
		this.storageDir = basePage.getStorageDirectory();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final OperatorViewHolder holder, int position) {
		final ServiceItem service = items.get(position);
		holder.titleText.setText(service.getName());

		// Same logo lookup as MenuAdapter: bundled drawable, stored file, else download.
		String imageKey = menuType + service.getOperatorId();
		// Example: menu type "d" and operator id 12 give the key d12 and the file <storage>/<app
		// name>/d12.jpg.
		File imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + imageKey + ".jpg");
		// getIdentifier returns 0 when no drawable has that name, which sends the lookup on to the
		// stored file.
		int res = context.getResources().getIdentifier(imageKey, "drawable", context.getPackageName());
		if (res != 0) {
			Picasso.get().load(res).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.iconImage);
		} else if (imageFile.exists()) {
			Picasso.get().load(imageFile).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.iconImage);
		} else {
			// The placeholder is shown first; the download gets the service id together with the
			// image key built above. A failure to start it is only logged, and the placeholder
			// stays.
			try {
				Picasso.get().load(R.drawable.imagenotavailable).into(holder.iconImage);
				basePage.downloadServiceLogo(context, service.getServiceId(), imageKey, "960");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read from the holder when the tap happens, not captured at bind
				// time, so the item matches where the row sits then.
				ServiceItem item = items.get(holder.getAdapterPosition());
				listener.onOperatorSelected(item.getName(), item.getServiceId(), item.getOperatorId(),
						item.getSmsCode(), item.getPlansLink());
			}
		});
	}

	@Override
	public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new OperatorViewHolder(itemView);
	}

	class OperatorViewHolder extends RecyclerView.ViewHolder {

		TextView titleText;
		ImageView iconImage;

		OperatorViewHolder(View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.item_text);
			iconImage = itemView.findViewById(R.id.item_image);
		}
	}
}
