/*
 * Binds service items into a RecyclerView and turns a tap on a row into a launch of the screen for
 * that menu type. onCreateViewHolder inflates a row once per holder. onBindViewHolder sets the
 * title, resolves the icon (bundled drawable, then saved file, then placeholder plus a download
 * request) and installs a click listener. The menuType string given to the constructor drives both
 * the icon naming and which Activity a click opens, and the click also finishes the hosting
 * Activity with a slide transition.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.model.ApiConfig;
import com.norvalia.model.ServiceItem;
import com.galtalor.DTH_Activity;
import com.galtalor.Postpaid_Activity;
import com.galtalor.Prepaid_Activity;
import com.galtalor.R;
import com.galtalor.UtilityServices;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

	/**
	 * Must be an Activity, because the click handler casts it to Activity to set the transition
	 * and to finish it.
	 */
	Context context;
	int layoutId;
	ArrayList<ServiceItem> items = null;
	/**
	 * imageFile, imageKey and serviceId are shared fields rewritten on each bind or click, so they
	 * only hold the values of the most recent one.
	 */
	File imageFile;
	private BasePage basePage;
	private File storageDir;
	private String menuType = "";
	String imageKey;
	String serviceId;

	public MenuAdapter(Context context, int textViewResourceId,
					   ArrayList<ServiceItem> items, String Menutype, String flag) {
		this.layoutId = textViewResourceId;
		this.context = context;
		this.items = items;
		this.menuType = Menutype;
		this.basePage = new BasePage();

		// The storage directory is resolved once here. Every icon path is built under it plus
		// ApiConfig.getAppName().
		this.storageDir = basePage.getStorageDirectory();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final MenuViewHolder holder, int position) {
		final ServiceItem service = items.get(position);

		// For "roffer", a name "X" is shown as "X R-Offer". Every other type shows the name alone.
		if (menuType.equalsIgnoreCase("roffer")) {
			holder.titleText.setText(service.getName() + " R-Offer");
		}
		else {
			holder.titleText.setText(service.getName());
		}

		// Matched ignoring case, but the given case is kept in the file name and drawable key. For
		// example, menuType "PR" with operator id "12" gives <storage>/<app name>/PR12.jpg and key
		// "PR12". Other types name the file by service id and use key "0".
		if ((menuType.equalsIgnoreCase("pr"))
				|| (menuType.equalsIgnoreCase("po"))
				|| (menuType.equalsIgnoreCase("d"))) {
			imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + menuType + service.getOperatorId() + ".jpg");
			imageKey = menuType + service.getOperatorId();
		} else {
			imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + service.getServiceId() + ".jpg");
			imageKey = "0";
		}

		// A nonzero id means a drawable with that name is bundled, and it wins over any downloaded
		// file.
		int res = context.getResources().getIdentifier(imageKey, "drawable", context.getPackageName());
		if (res != 0) {
			// All three branches resize to 80 by 80 pixels and crop from the centre, so icons come
			// out the same size whatever their source.
			Picasso.get().load(res)
					.resize(80, 80)
					.centerCrop()
					.placeholder(R.drawable.imagenotavailable)
					.error(R.drawable.imagenotavailable)
					.into(holder.iconImage);
		} else {

			if (imageFile.exists()) {
				Picasso.get().load(imageFile)
						.resize(80, 80)
						.centerCrop()
						.placeholder(R.drawable.imagenotavailable)
						.error(R.drawable.imagenotavailable)
						.into(holder.iconImage);
			}
			else {
				// The placeholder is shown and a logo download is requested. This bind does not
				// reload the view, so a later bind picks up the file only if one has been written
				// at imageFile. Exceptions from either call are printed, and the row keeps
				// whatever Picasso already set.
				try {
					Picasso.get().load(R.drawable.imagenotavailable)
							.resize(80, 80)
							.centerCrop()
							.placeholder(R.drawable.imagenotavailable)
							.error(R.drawable.imagenotavailable)
							.into(holder.iconImage);
					basePage.downloadServiceLogo(context, service.getServiceId(), imageKey, "960");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// At click time the listener reads the item again through holder.getAdapterPosition() instead of using service
		// captured at bind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Five values are read from the current item. The launches below forward them as
				// extras under key names that differ by target screen.
				String operatorId = items.get(holder.getAdapterPosition()).getOperatorId();
				serviceId = items.get(holder.getAdapterPosition()).getServiceId();
				String operatorCode = items.get(holder.getAdapterPosition()).getSmsCode();
				String servName = items.get(holder.getAdapterPosition()).getName();
				String planLink = items.get(holder.getAdapterPosition()).getPlansLink();
				Intent i;

				// Prepaid and postpaid get the operator id plus camel-cased keys serName, oprCode
				// and planLink.
				if (menuType.equalsIgnoreCase("pr")) {
					i = new Intent(context, Prepaid_Activity.class);
					i.putExtra("oprid", operatorId);
					i.putExtra("serid", serviceId);
					i.putExtra("oprCode", operatorCode);
					i.putExtra("serName", servName);
					i.putExtra("planLink", planLink);
				} else if (menuType.equalsIgnoreCase("po")) {
					i = new Intent(context, Postpaid_Activity.class);
					i.putExtra("oprid", operatorId);
					i.putExtra("serid", serviceId);
					i.putExtra("serName", servName);
					i.putExtra("oprCode", operatorCode);
					i.putExtra("planLink", planLink);
				} else if (menuType.equalsIgnoreCase("ele")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = "Electricity Bill";
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("gas")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = "Gas Bill";
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("wat")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = "Water Bill";
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("emi")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = "EMI Collection";
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("lpg")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = context.getResources().getString(R.string.lbl_lpggas);
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("loan")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = context.getResources().getString(R.string.lab_loaninstall);
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("int")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = context.getResources().getString(R.string.lbl_internet);
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("ins")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = context.getResources().getString(R.string.lbl_insurance);
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("land")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = "Landline Bill";
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("os")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = context.getString(R.string.lbl_fastag);
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else if (menuType.equalsIgnoreCase("ot")) {
					i = new Intent(context, UtilityServices.class);
					String eleString = context.getString(R.string.lbl_otherutility);
					i.putExtra("pre", eleString);
					i.putExtra("serid", serviceId);
					i.putExtra("sernm", servName);
					i.putExtra("planlink", planLink);
					i.putExtra("opcode", operatorCode);
				} else {
					i = new Intent(context, DTH_Activity.class);
					i.putExtra("oprid", operatorId);
					i.putExtra("serid", serviceId);
					i.putExtra("oprCode", operatorCode);
					i.putExtra("serName", servName);
					i.putExtra("planLink", planLink);
					i.putExtra("position", holder.getAdapterPosition());
					context.startActivity(i);
					((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					((Activity) context).finish();
					return;
				}

				// The adapter position is read again at click time and sent as "position". After
				// the target starts, the hosting Activity slides out and finishes, so it is
				// removed from the back stack.
				i.putExtra("position", holder.getAdapterPosition());
				context.startActivity(i);
				((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				((Activity) context).finish();
			}
		});

	}

	@Override
	public MenuViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {

		// attachToRoot is false because RecyclerView attaches the row itself. The parent is still
		// passed so that the row's layout params are resolved.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);

		return new MenuViewHolder(itemView);

	}

	/**
	 * Views are looked up once when the holder is created and then reused on every bind.
	 */
	class MenuViewHolder extends RecyclerView.ViewHolder {

		TextView titleText;
		ImageView iconImage;

		MenuViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.item_text);
			iconImage = (ImageView) itemView.findViewById(R.id.item_image);
		}

	}

}
