/*
 * Turns a map of permission groups to explanation texts into rows of icon, title and message for a
 * RecyclerView. The constructor splits the map into two parallel lists. Binding reads both lists
 * at the same adapter position, so a row's group and its message must share an index.
 */
package com.calvoto.gzcomponentmodule.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.gzcomponentmodule.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionAdapter extends RecyclerView.Adapter {

    private class PermissionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView messageText;

        public ImageView icon;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgPermissionGroupIcon);
            titleText = itemView.findViewById(R.id.tvPermissionGroupTitle);
            messageText = itemView.findViewById(R.id.tvPermissionGroupMessage);
        }
    }

    Context context;
    ArrayList<PermissionGroup> groups;
    ArrayList<String> messages;

    public PermissionAdapter(Context context, HashMap<PermissionGroup,String> messages) {
        this.context = context;
        // HashMap's keySet and values iterate in the same order when taken from an unmodified map,
        // which keeps groups.get(i) paired with messages.get(i). Row order therefore follows the
        // map's hash order, not the order the groups were added.
        this.groups = new ArrayList<>(messages.keySet());
        this.messages = new ArrayList<>(messages.values());
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PermissionViewHolder viewHolder = (PermissionViewHolder) holder;

        // Group and message are both read at the holder's adapter position rather than the
        // position argument, so the two lookups stay aligned.
        PermissionGroup group = groups.get(holder.getAdapterPosition());

        viewHolder.titleText.setText(context.getString(group.getTitleNameResource()));

        viewHolder.icon.setImageResource(group.getImageResource());

        viewHolder.messageText.setText(messages.get(viewHolder.getAdapterPosition()));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_permission_group, parent, false);

        return new PermissionViewHolder(view);
    }
}
