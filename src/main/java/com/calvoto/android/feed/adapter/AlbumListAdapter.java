/*
 * Shows a RecyclerView list of photo albums, each row a thumbnail, name and image count read from
 * ContentValues with the keys "count", "name", "id", "bucketId" and "rotate". The constructor puts
 * an all-images row at the front of the caller's list before any row is bound, so position 0 is
 * that row whenever the list was non-empty. A row tap reports the shown name, the row's bucketId
 * and whether it was position 0 to the ImagePickerListener.
 */
package com.calvoto.android.feed.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.feed.activity.ImagePickerActivity;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter {
    private Context context;
    ImagePickerActivity.ImagePickerListener listener;

    private ArrayList<ContentValues> items;

    public AlbumListAdapter(Context context, ArrayList<ContentValues> items, ImagePickerActivity.ImagePickerListener listener) {
        this.context = context;
        this.items = items;
        // This runs before the listener is stored, and it changes the passed list itself, so the
        // caller's list also gains the extra row.
        addTotalEntry();

        this.listener = listener;
    }

    // 폴더 선택 화면에 '전체' 항목 추가
    private void addTotalEntry() {
        try {
            // An empty list gets no total row and the adapter stays empty.
            if (items.size() > 0) {
                int count = 0;
                for (int i = 0; i < items.size(); i++) {
                    // Sums every album's count, so albums of 12 and 30 give 42. A row without
                    // "count" unboxes null and throws, and the catch below then leaves the list
                    // without a total row.
                    count += items.get(i).getAsInteger("count");
                }
                ContentValues totalEntry = new ContentValues(1);
                totalEntry.put("count", count);
                totalEntry.put("name", "전체");
                // Uses the first album's image id and rotation, so the total row shows the same
                // thumbnail as the first album. It gets no bucketId, so its taps pass null.
                totalEntry.put("id", items.get(0).getAsString("id"));
                totalEntry.put("rotate", (float) items.get(0).getAsInteger("rotate"));

                // Inserting at index 0 moves every real album down one position.
                items.add(0, totalEntry);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder)holder;
        ContentValues item = items.get(position);

        albumViewHolder.tvCount.setText(item.getAsString("count"));
        albumViewHolder.tvFolderName.setText(item.getAsString("name"));
        String bucketId = item.getAsString("bucketId");
        String id = item.getAsString("id");

        // The position tag lets the click handler pick out the total row without capturing
        // position.
        albumViewHolder.layoutItem.setTag(position);
        // Builds a content Uri for the image id under the external images collection, and Glide
        // loads that Uri.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().centerCrop())
                .into(albumViewHolder.ivThumb);

        // Orientation is applied by hand only below Android 10 (API 29).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            albumViewHolder.ivThumb.setRotation(Float.valueOf(item.getAsInteger("rotate")));
        }

        albumViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the total row when the list was non-empty, so the flag is true
                // only for that row.
                if ((int)v.getTag() == 0) {
                    listener.onSelectedAlbum(albumViewHolder.tvFolderName.getText().toString(), bucketId, true);
                } else {
                    listener.onSelectedAlbum(albumViewHolder.tvFolderName.getText().toString(), bucketId, false);
                }
            }
        });
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_feed_write_album, null);
        return new AlbumViewHolder(view);
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutItem;
        public ImageView ivThumb;
        public TextView tvFolderName;
        public TextView tvCount;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            tvFolderName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
