/*
 * Feeds a RecyclerView of video albums and reports a tapped album to a listener; each album is a
 * ContentValues row with count, name, id and bucketId. The constructor prepends a combined entry
 * to the caller's own list, so that list grows by one and every later position shifts. Each bind
 * stores position, bucketId and name in a map on the row layout, and the shared click handler
 * reads that map back to call the listener.
 */
package com.calvoto.android.feed.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumListAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private OnAlbumSelectedListener listener;
    /**
     * This is the caller's list itself, not a copy, and the constructor inserts into it.
     */
    private ArrayList<ContentValues> albums;

    public interface OnAlbumSelectedListener {
        void onSelectedItem(int position, String albumName, String albumId);
    }

    public AlbumListAdapter2(Context context, ArrayList<ContentValues> items, OnAlbumSelectedListener listener) {
        this.context = context;
        this.albums = items;
        this.listener = listener;
        // Must run after albums is assigned, since it reads and mutates that list.
        addAllAlbumEntry();
    }

    // Prepends an entry whose count is the sum of all album counts
    private void addAllAlbumEntry() {
        try {
            // An empty list gets no combined entry, so the adapter then shows no rows.
            if(albums.size() > 0) {
                int totalCount = 0;
                for(int i = 0; i < albums.size(); i++) {
                    // A row without a count makes getAsInteger return null and the unboxing throw.
                    // The catch below then skips the combined entry entirely. For counts 3, 5 and
                    // 2 the total is 10.
                    totalCount += albums.get(i).getAsInteger("count");
                }
                ContentValues values = new ContentValues(1);
                values.put("count",Integer.valueOf(totalCount));
                values.put("name","전체");
                // The combined entry borrows the first album's id, so its thumbnail is that
                // album's video. It is given no bucketId.
                values.put("id",albums.get(0).getAsString("id"));
                // The sum is finished before the insert at index 0, so it never counts the new
                // entry itself.
                albums.add(0,values);
            }

        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        ContentValues item = albums.get(position);
        String bucketId = item.getAsString("bucketId");
        String id = item.getAsString("id");
        // The count is read as a string because it only feeds setText.
        String count = item.getAsString("count");
        String albumName = item.getAsString("name");
        HashMap<String, Object> tagLayout = new HashMap<>();

        holder.text_count.setText(count);
        holder.text_folderName.setText(albumName);
        // The position at bind time is what the listener later receives.
        tagLayout.put("position", position);
        tagLayout.put("bucketId", bucketId);
        tagLayout.put("albumName", albumName);
        holder.layout.setTag(tagLayout);
        holder.layout.setOnClickListener(this);
        // The id is used as a video row id. For id 42, the URI is the external video content URI
        // with /42 appended.
        Uri imageUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        Glide.with(context).load(imageUri).apply(new RequestOptions().centerCrop()).into(holder.image_thumb);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params in the item's XML are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_write_album, null);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_item:
                // Clicks are ignored when no listener was given.
                if (listener == null) break;

                HashMap<String, Object> tagLayout = (HashMap<String, Object>) v.getTag();
                String bucketId = String.valueOf(tagLayout.get("bucketId"));
                String albumName = String.valueOf(tagLayout.get("albumName"));
                Integer position = (Integer) tagLayout.get("position");
                // The third argument is the bucketId from the tag, passed in the listener's
                // albumId slot.
                listener.onSelectedItem(position, albumName, bucketId);
                break;
        }
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public ImageView image_thumb;
        public TextView text_folderName;
        public TextView text_count;

        public AlbumViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.layout_item);
            image_thumb = (ImageView) v.findViewById(R.id.iv_thumb);
            text_folderName = (TextView) v.findViewById(R.id.tv_folder_name);
            text_count = (TextView) v.findViewById(R.id.tv_count);

        }
    }
}
