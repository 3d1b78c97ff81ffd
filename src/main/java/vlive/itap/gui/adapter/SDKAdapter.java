/*
 * Lists ConfigEntry rows, each with a name, the value passed through SizeFormatter, a detail line
 * derived from the value, and an icon shown only for copyable entries. onCreateViewHolder inflates
 * one layout for every row and onBindViewHolder fills it. Icon taps go through onAppClicked to the
 * optional AppClickListener.
 */
package vlive.itap.gui.adapter;

import app.resid.LayoutIds;
import app.resid.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import security.PasswordHasher;
import format.SizeFormatter;

import model.data.ConfigEntry;

import java.util.ArrayList;

/**
 * Only the icon is clickable, and it reports the row's value.
 */
public class SDKAdapter extends RecyclerView.Adapter<SDKAdapter.ViewHolderAppInfo> {

    private final ArrayList<ConfigEntry> entries;
    private final Context context;
    /**
     * Not final: it stays null when the two-argument constructor is used, and icon taps then do
     * nothing.
     */
    private AppClickListener listener;

    public interface AppClickListener {
        void onValueClicked(String value);
    }

    public SDKAdapter(ArrayList<ConfigEntry> entries, Context context) {
        this.entries = entries;
        this.context = context;
    }

    public SDKAdapter(ArrayList<ConfigEntry> entries, Context context, AppClickListener listener) {
        this.entries = entries;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Forwards the value of the entry captured at bind time, not a position.
     */
    private void onAppClicked(ConfigEntry item, View v) {
        if (listener != null) {
            listener.onValueClicked(item.getValue());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderAppInfo holder, int position) {
        ConfigEntry item = entries.get(position);

        holder.nameView.setText(item.getName());
        // getValue must not return null here, because its length is read below.
        String value = item.getValue();
        holder.descriptionView.setText(SizeFormatter.format(value));
        // Values shorter than 10 characters get a blank detail line. The line is cleared
        // explicitly so a recycled row does not keep the previous text.
        if (value.length() < 10) {
            holder.detailView.setText("");
        } else {
            // Values of 10 characters or more show the result of PasswordHasher.hash instead of
            // the value itself.
            holder.detailView.setText(PasswordHasher.hash(value));
        }

        // Visibility is set in both branches, so a recycled row never keeps the previous entry's
        // icon state.
        if (item.isCopyable()) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        // The listener is reset on every bind with this row's entry. A GONE icon receives no taps,
        // so only copyable entries report.
        holder.iconView.setOnClickListener(v -> onAppClicked(item, v));
    }

    @NonNull
    @Override
    public ViewHolderAppInfo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and attachToRoot false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_app, parent, false);
        ViewHolderAppInfo vh = new ViewHolderAppInfo(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public static class ViewHolderAppInfo extends RecyclerView.ViewHolder {
        private final TextView nameView, descriptionView, detailView;
        private final AppCompatImageView iconView;

        public ViewHolderAppInfo(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ResourceIds.tv_name);
            descriptionView = itemView.findViewById(ResourceIds.tv_des);
            detailView = itemView.findViewById(ResourceIds.tv_detail);
            iconView = itemView.findViewById(ResourceIds.iv_icon);

        }
    }
}
