/*
 * Shows up to five picked images in a RecyclerView, with a trailing add cell while fewer than five
 * are held. images is the caller's list of path strings, shared by reference. getItemCount and
 * onBindViewHolder both derive the add cell from that list's size, and removeImage edits the list
 * and sends the notifications that keep the add cell consistent. When the last image is removed,
 * the listener is told.
 */
package com.calvoto.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;

import java.util.List;

public class FeedWriteImageTempAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> images;
    /**
     * Upper bound on images, and at this size the add cell is not shown.
     */
    private final int maxCount = 5;
    FeedWriteActivity.OnItemRemovedListener listener;

    public FeedWriteImageTempAdapter(Context context, List<String> images, FeedWriteActivity.OnItemRemovedListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    /**
     * These fields are filled by ButterKnife.bind through the matching ViewBinding class.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_item)
        RelativeLayout layoutItem;
        @BindView(R.id.layout_add_image)
        RelativeLayout layoutAddImage;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;

        public CustomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_recyclerview, viewGroup, false);
        return new CustomViewHolder(view);
    }

    /**
     * The index is taken before removal, so notifyItemRemoved targets the row of the first
     * matching path. For example, deleting one of 5 images leaves 4, so the add cell is reinserted
     * at position 4. When the list becomes empty, the listener receives the removed name.
     */
    private void removeImage(String name) {
        int removedIndex = images.indexOf(name);
        images.remove(name);
        notifyItemRemoved(removedIndex);
        // Going from maxCount to one fewer brings the add cell back at the end.
        if (images.size() == maxCount - 1) {
            notifyItemInserted(images.size());
        }
        if (images.size() == 0) {
            listener.onRemoved(name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customViewHolder = (CustomViewHolder) holder;
        // Below the maximum, position images.size() is the add cell; with 3 images, position 3 is
        // the add cell.
        if (images.size() < maxCount) {
           if
           (position == images.size() ) {
                customViewHolder.layoutAddImage.setVisibility(View.VISIBLE);
                customViewHolder.ivDelete.setVisibility(View.GONE);
                // Clears any image a recycled row was still showing.
                customViewHolder.ivImage.setImageResource(R.color.color_white);
                customViewHolder.layoutAddImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the add cell only shows a short toast here.
                        Toast.makeText(context, "이미지를 추가합시당", Toast.LENGTH_SHORT).show();

                    }
                });
            } else {
                customViewHolder.layoutAddImage.setVisibility(View.GONE);
                customViewHolder.ivDelete.setVisibility(View.VISIBLE);
                // The path is set as the tag on every bind so that a recycled row deletes its
                // current image.
                customViewHolder.ivDelete.setTag(images.get(position));
                customViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImage((String) view.getTag());
                    }
                });

                // Glide loads the path string into the row's image view.
                com.bumptech.glide.Glide.with(context)
                        .load(images.get(position))
                        .into(customViewHolder.ivImage);
            }
        } else {
            // With the list full, every position is an image row with a delete button and no add
            // cell.
            customViewHolder.layoutAddImage.setVisibility(View.GONE);
            customViewHolder.ivDelete.setVisibility(View.VISIBLE);
            customViewHolder.ivDelete.setTag(images.get(position));
            customViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeImage((String) view.getTag());
                }
            });
            com.bumptech.glide.Glide.with(context)
                    .load(images.get(position))
                    .into(customViewHolder.ivImage);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the add cell, so 0 images give a single add-cell row.
        if (images.size() < maxCount) {
            return images.size() + 1;
        } else {
            return images.size();
        }
    }
}
