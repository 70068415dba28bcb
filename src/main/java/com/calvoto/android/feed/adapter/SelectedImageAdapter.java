/*
 * Shows the chosen image Uris as cells, each with a delete button, and adds a final "add image"
 * cell while there are fewer than maxCount images. Deleting goes through removeImage, which
 * updates the list and the RecyclerView's item notifications together and tells the
 * OnDataEmptyListener when no images remain.
 */
package com.calvoto.android.feed.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter {
    private final int maxCount = 5;

    private List<String> pendingPaths;
    // activity context
    private Context context;
    private ArrayList<Uri> imagePaths;
    private FeedWriteActivity.OnDataEmptyListener listener;

    public SelectedImageAdapter(Context context, ArrayList<Uri> listImagePath, FeedWriteActivity.OnDataEmptyListener listener) {
        this.context = context;
        imagePaths = new ArrayList<>();
        // The caller's list is used directly, so deletions here also change that list.
        this.imagePaths = listImagePath;
        this.listener = listener;
    }

    // 이미지 추가
    private void addPaths(List<String> files) {
        pendingPaths.addAll(files);
        notifyDataSetChanged();
    }
    // 이미지 삭제
    private void removeImage(View v) {
        Object tag = v.getTag();
        // The tag holds the image's Uri rather than its position, so the index is looked up at
        // click time and stays right after earlier removals move cells. When Uris are equal, the
        // first match is removed.
        int pos = imagePaths.indexOf(tag);
        // Removes by the looked-up index, using remove(int).
        imagePaths.remove(pos);
        notifyItemRemoved(pos);
        // Going from maxCount to one fewer brings the add cell back at the end.
        if (imagePaths.size() == maxCount - 1) {
            // With 5 images there are 5 cells. After one delete there are 4 images plus the add
            // cell, still 5, so the removal is paired with an insert at index 4.
            notifyItemInserted(imagePaths.size());
        }

        if (imagePaths.isEmpty()) {
            // getItemCount then returns 1, the add cell alone.
            listener.onNotifyDataEmpty();
        }
    }

    @Override
    public int getItemCount() {
        // The add cell appears only below maxCount, so 3 images give 4 cells.
        if (imagePaths.size() < maxCount) {
            return imagePaths.size() + 1;
        } else {
            return imagePaths.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedImageViewHolder selectedImageViewHolder = (SelectedImageViewHolder) holder;

        if (imagePaths.size() < maxCount) {
            // The add cell sits right after the last image.
            if (position == imagePaths.size()) {
                selectedImageViewHolder.layoutAddImage.setVisibility(View.VISIBLE);
                selectedImageViewHolder.ivDelete.setVisibility(View.GONE);
                // Clears any image left over from a recycled image cell.
                selectedImageViewHolder.ivImage.setImageResource(R.color.color_white);

                selectedImageViewHolder.layoutAddImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the add cell only shows a toast here.
                        Toast.makeText(context, "이미지를 추가합시다.", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                selectedImageViewHolder.layoutAddImage.setVisibility(View.GONE);
                selectedImageViewHolder.ivDelete.setVisibility(View.VISIBLE);
                // removeImage reads this tag.
                selectedImageViewHolder.ivDelete.setTag(imagePaths.get(position));

                selectedImageViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeImage(v);
                    }
                });

                // 이미지 Glide 로드
                Glide.with(context)
                        .load(imagePaths.get(position))
                        .into(selectedImageViewHolder.ivImage);
            }
        } else {
            // maxCount 만큼 선택시 추가 항목 버튼 없애기
            selectedImageViewHolder.layoutAddImage.setVisibility(View.GONE);
            // At maxCount there is no add cell, so every position is an image with its delete
            // button.
            selectedImageViewHolder.ivDelete.setVisibility(View.VISIBLE);
            selectedImageViewHolder.ivDelete.setTag(imagePaths.get(position));

            selectedImageViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(v);
                }
            });

            Glide.with(context)
                    .load(imagePaths.get(position))
                    .into(selectedImageViewHolder.ivImage);
        }


    }

    @NonNull
    @Override
    public SelectedImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent so the layout params from the XML apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_recyclerview, parent, false);
        return new SelectedImageViewHolder(view);
    }

    // 선택한 이미지 갤러리 RecyclerView Viewholder
    private class SelectedImageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutItem;
        public RelativeLayout layoutAddImage;
        public ImageView ivImage;
        public ImageView ivDelete;

        public SelectedImageViewHolder(@NonNull View view) {
            super(view);
            layoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
            layoutAddImage = (RelativeLayout) view.findViewById(R.id.layout_add_image);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);

        }
    }
}
