/*
 * Binds one setting_row per OperatorItem, looking up the icon by its drawable name at bind time.
 * Each tap builds an intent, passes the row's display name as "type", starts it and finishes the
 * hosting activity. Which screen opens depends only on whether the name equals the mydetails
 * string.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalor.ChangeSetting;
import com.galtalor.MyProfile;
import com.galtalor.R;
import com.galtalor.model.OperatorItem;

import java.util.ArrayList;

/**
 * Rows of the settings list. The icon is looked up by its drawable name; a tap opens MyProfile for
 * the "mydetails" row, otherwise ChangeSetting for that row's change (extra "type": the row title,
 * i.e. txt_changepwd / txt_changesmspin / changemobileno); the list finishes, as the grid does.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {
    private Activity activity;
    private ArrayList<OperatorItem> items;

    public SettingAdapter(Activity activity, ArrayList<OperatorItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_row, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        final OperatorItem item = items.get(position);
        holder.nameView.setText(item.getName());
        // getIdentifier searches this app's package for a drawable with that name and returns 0
        // when there is none.
        int icon = activity.getResources().getIdentifier(item.getIconName(), "drawable", activity.getPackageName());
        holder.iconView.setImageResource(icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChangeSetting.class);
                // The test compares against the resolved string resource, so the row name must
                // come from the same resource in the current locale for the MyProfile branch to
                // match.
                if (item.getName().equals(activity.getResources().getString(R.string.mydetails))) {
                    intent = new Intent(activity, MyProfile.class);
                }
                // Both targets get the extra, so MyProfile also receives the row name as "type".
                intent.putExtra("type", item.getName());
                activity.startActivity(intent);
                activity.finish();
                // The transition is set right after startActivity and finish, so it applies to
                // this switch.
                activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.setting_name);
            iconView = itemView.findViewById(R.id.setting_icon);
        }
    }
}
