/*
 * Binds album images from ContentValues into a three-column RecyclerView grid and tracks a
 * numbered multi-selection. An optional camera cell at the front moves every image index by one.
 * The selection lives in four places: selectedIds (check order), selectedOrder (id to 1-based
 * label), selectedCount and the static FeedWriteActivity.currentSelectedCount. toggleCheck updates
 * all four together, relabels the visible checked cells through checkedHolders, and reports the
 * new state to the ImagePickerListener. Each bind starts a ThumbnailLoadTask, which queries
 * MediaStore off the main thread and applies the result on it, and notifyCheckChanged lets the
 * caller replace the selection and rebind.
 */
package com.calvoto.android.feed.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.activity.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of album images; when showCameraCell is true, adapter position 0 is a camera cell and image
 * positions are shifted by one.
 */
public class ImageGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    // 첫 번째 칸에 카메라 항목 표시 여부
    private boolean showCameraCell;

    /**
     * Holds the holders bound while their image was checked, so their order labels can be
     * rewritten without a rebind.
     */
    ArrayList<ImageViewHolder> checkedHolders;
    ArrayList<Long> selectedIds;
    // 앨범 이미지 목록
    private ArrayList<ContentValues> items;

    // 갤러리에서 아이템 선택시 선택된 이미지 번호 저장 HashMap
    HashMap<Long, String> selectedOrder;
    /**
     * Kept equal to selectedIds.size() by the constructor, toggleCheck and notifyCheckChanged.
     */
    int selectedCount = 0;
    private int maxSelectable = 5;
    ImagePickerActivity.ImagePickerListener listener;

    private float itemWidth;
    private float itemHeight;

    ThumbnailLoadTask loadTask;

    public ImageGridAdapter(Context context, boolean isShowAll, ArrayList<ContentValues> items, ImagePickerActivity.ImagePickerListener listener, ArrayList<Long> checkedItems, HashMap<Long, String> selectedOrder) {
        this.context = context;

        this.items = new ArrayList<ContentValues>();
        // The caller's list is kept as it is, with no copy, so later changes to that list appear
        // on the next bind.
        this.items = items;
        this.listener = listener;

        // 가로 간격을 제외한 이미지 viewHolder width/height 설정
        float horizontalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - horizontalSpacing) / 3;
        itemHeight = itemWidth;

        // 선택된 이미지 id ArrayList 생성
        this.selectedIds = new ArrayList<>();
        if (checkedItems != null) {
            // A non-null list is taken over as is, so toggling changes the caller's list;
            // selectedOrder below works the same way.
            selectedIds = checkedItems;
        }
        // 선택된 이미지 순서 저장 HashMap 생성
        this.selectedOrder = new HashMap<>();
        if (selectedOrder != null) {
            this.selectedOrder = selectedOrder;
        }

        this.showCameraCell = isShowAll;
        Log.d("TAGTAG", "isShowAll: " + isShowAll);
        // Starts from the passed-in selection, so the max-count check and new labels carry on from
        // it.
        selectedCount = selectedIds.size();
        checkedHolders = new ArrayList<>();
    }

    // 체크 토글
    private void toggleCheck(ImageViewHolder holder) {
        // 체크 On
        if (holder.check.isChecked()) {
            holder.check.setChecked(false);
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.tvCheck.setVisibility(View.GONE);

            // 선택 수 변수 -1 수정
            selectedCount--;
            FeedWriteActivity.currentSelectedCount--;
            // 선택된 사진 고유번호 리스트에서 삭제, HashMap에서 해당 고유번호 지우기
            selectedIds.remove(holder.check.getTag());
            selectedOrder.remove(holder.check.getTag());
            // Renumbers the remaining ids in list order: unchecking B from [A, B, C] leaves A →
            // "1" and C → "2".
            for (int i = 0; i < selectedIds.size(); i++) {
                selectedOrder.put(selectedIds.get(i), String.valueOf(i + 1));
            }
            checkedHolders.remove(holder);
        } else {
            // 체크 하려는 사진 수가 최대 선택 수 미만 일 때
            if (selectedCount < FeedWriteActivity.selectedMaxCount) {
                holder.check.setChecked(true);
                holder.ivCheck.setVisibility(View.GONE);
                holder.tvCheck.setVisibility(View.VISIBLE);
                // 선택 수 변수 +1 수정
                selectedCount++;
                FeedWriteActivity.currentSelectedCount++;
                selectedIds.add((Long)holder.check.getTag());
                // 선택된 사진 고유번호 리스트에 추가, HashMap에 해당 고유번호 번호순 매기기
                selectedOrder.put((Long)holder.check.getTag(), String.valueOf(selectedCount));
                checkedHolders.add(holder);
            } else {
                Toast.makeText(context, "피드 게시물의 사진첨부는\n최대 5장입니다.", Toast.LENGTH_SHORT).show();
            }
        }

        // 체크된 항목 변경 이벤트 함수 실행
        onCheckChanged();

        // 리스너로 현재 선택된 아이템 수와 아이템 고유번호, HashMap 인자값으로 넘기기
        listener.onSelectedCheckBox(selectedCount, selectedIds, selectedOrder);
    }

    // 해당 아이템의 썸네일 이미지 찾기, 없으면 새로 생성
    private Object findThumbnail(String id) {
        String[] projection = {MediaStore.Images.Thumbnails.DATA};

        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        // Queries the MediaStore thumbnail table for this image id. This runs on a
        // ThumbnailLoadTask worker thread.
        Cursor cursor = resolver.query(uri, projection, "image_id=?", new String[]{id}, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(projection[0]);
            String imagePath = cursor.getString(column_index);
            cursor.close();

            // A stored thumbnail comes back as a Uri of its file path, which onPostExecute loads
            // through Glide.
            return Uri.parse(imagePath);
        }

        // 썸네일 찾지 못할 시 새로 생성
        Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver, Long.parseLong(id), MediaStore.Images.Thumbnails.MINI_KIND, null);
        cursor.close();

        return thumbnail;
    }

    // 아이템 개수 반환
    @Override
    public int getItemCount() {
        // The extra position is the camera cell.
        if (showCameraCell) return items.size() + 1;
        else return items.size();
    }

    public void notifyCheckChanged(ArrayList<Long> checkedItems, HashMap<Long, String> selectedOrder) {
        // Takes the caller's collections as the new selection state.
        this.selectedIds = checkedItems;
        this.selectedOrder = selectedOrder;
        this.selectedCount = checkedItems.size();

        // Cleared because the rebind from notifyDataSetChanged adds back every checked holder it
        // binds.
        checkedHolders = new ArrayList<>();
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // cancel(false) lets the worker finish, but AsyncTask then calls onCancelled instead of
        // onPostExecute, so the old result is never applied.
        if (imageViewHolder.loadTask != null) {
            imageViewHolder.loadTask.cancel(false);
        }
        final int pos;

        // 카메라 아이템
        if (showCameraCell) {
            // With the camera cell present, adapter position 3 maps to items index 2.
            pos = position - 1;
            // 카메라 아이템(첫번째)
            if (position == 0) {
                imageViewHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Glide.with(context)
                        .load(R.drawable.btn_camera_img)
                        .into(imageViewHolder.ivImage);
                imageViewHolder.layoutCheck.setVisibility(View.GONE);
                imageViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStartCamera();
                    }
                });
                // The camera cell keeps no load task, no image tag and no check state.
                return;
            }
        } else {
            pos = position;
        }
        // 이미지
        ContentValues item = items.get(pos);
        // The "origin" value is the id used for selection. The load task reads "originId" from the
        // same ContentValues for the thumbnail lookup.
        Long id = item.getAsLong("origin");

        // Clears a recycled cell's previous picture while the new load runs.
        imageViewHolder.ivImage.setImageBitmap(null);
        imageViewHolder.ivImage.setBackground(null);

        ThumbnailLoadTask loadTask = new ThumbnailLoadTask(item);
        // Each bind starts a new load on the shared pool; the holder's previous load is cancelled
        // at bind so it cannot write into the reused view.
        imageViewHolder.loadTask = loadTask;
        // THREAD_POOL_EXECUTOR lets several cells load at once instead of waiting in AsyncTask's
        // default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageViewHolder.ivImage);

        imageViewHolder.layoutCheck.setVisibility(View.VISIBLE);
        imageViewHolder.layoutCheck.setOnClickListener(this);
        imageViewHolder.layoutCheck.setTag(imageViewHolder);
        imageViewHolder.layoutItem.setOnClickListener(this);
        // onSelectedItem receives the item index, not the adapter position.
        imageViewHolder.layoutItem.setTag(pos);
        imageViewHolder.ivCheck.setOnClickListener(this);
        imageViewHolder.ivCheck.setTag(imageViewHolder);
        imageViewHolder.tvCheck.setOnClickListener(this);
        imageViewHolder.tvCheck.setTag(imageViewHolder);

        // The CheckBox has no change listener here; its state only records whether toggleCheck
        // should check or uncheck.
        imageViewHolder.check.setChecked(selectedIds.contains(id));
        imageViewHolder.check.setTag(id);

        // 선택된 이미지 ViewHolder Arraylist에 추가, 해당 아이템 고유번호 선택된 이미지 아래로 순서대로 표시
        if (selectedIds.contains(id)) {
            checkedHolders.add(imageViewHolder);
            imageViewHolder.tvCheck.setVisibility(View.VISIBLE);
            // The label is the image's 1-based place in check order, so the second picked image
            // shows "2".
            imageViewHolder.tvCheck.setText(String.valueOf(selectedIds.indexOf(imageViewHolder.check.getTag()) + 1));
            imageViewHolder.ivCheck.setVisibility(View.GONE);
        } else {
            imageViewHolder.tvCheck.setText("");
            imageViewHolder.tvCheck.setVisibility(View.GONE);
            imageViewHolder.ivCheck.setVisibility(View.VISIBLE);
        }
    }

    // 아이템 이미지 선택 변경시 텍스트 순서, 선택된 이미지 위치 변경시 순서 변경
    public void onCheckChanged() {
        // 선택된 이미지 순서대로 아래에 번호 표기
        if (checkedHolders.size() > 0) {
            // Labels are taken from positions in selectedIds, so unchecking an image moves every
            // later label down by one.
            for (int i = 0; i < checkedHolders.size(); i++) {
                Long id = (Long)checkedHolders.get(i).check.getTag();
                checkedHolders.get(i).tvCheck.setText(String.valueOf(selectedIds.indexOf(id) + 1));
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public CheckBox check;
        public TextView tvCheck;
        public ImageView ivCheck;
        public RelativeLayout layoutCheck;
        public RelativeLayout layoutItem;
        /**
         * The task most recently started for this holder; it is cancelled when the holder is bound
         * again.
         */
        ThumbnailLoadTask loadTask;

        public ImageViewHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            layoutCheck = (RelativeLayout) view.findViewById(R.id.layout_check);
            layoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
            check = (CheckBox) view.findViewById(R.id.check);
            tvCheck = (TextView) view.findViewById(R.id.tv_check);
        }
    }

    /**
     * Loads one cell's thumbnail. doInBackground finds it and returns a map keyed "imageUri",
     * "rotate" and "imageView", and onPostExecute applies that map on the main thread.
     */
    public class ThumbnailLoadTask extends AsyncTask<Object, Integer, Object> {
        ContentValues values;

        public ThumbnailLoadTask(ContentValues values) {
            this.values = values;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            HashMap hashMap = new HashMap();
            try {
                // The target ImageView is carried through the result map, because the task holds
                // no other reference to it.
                ImageView imageView = (ImageView) params[0];

                String id = values.getAsString("originId");
                // If "rotate" is absent, unboxing throws, and the catch returns the map while it
                // is still empty.
                int rotate = values.getAsInteger("rotate");

                Object object = findThumbnail(id);
                if (object instanceof Bitmap) {
                    hashMap.put("imageUri", object);
                } else if (object instanceof Uri) {
                    hashMap.put("imageUri", object);
                }

                hashMap.put("rotate", rotate);
                hashMap.put("imageView", imageView);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return hashMap;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                HashMap hashMap = (HashMap) result;
                ImageView imageView = (ImageView) hashMap.get("imageView");
                Integer rotate = (Integer) hashMap.get("rotate");
                Object object = hashMap.get("imageUri");

                // A generated Bitmap is shown directly; Glide reads a Uri as a file path.
                if (object instanceof Bitmap) {
                    imageView.setImageBitmap((Bitmap) object);
                } else if (object instanceof Uri) {
                    Uri uri = (Uri) object;
                    Glide.with(context)
                            .load(new File(uri.getPath()))
                            .apply(new RequestOptions().centerCrop())
                            .into(imageView);
                }

                // Rotation is set by hand only below Android 10 (API 29).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    imageView.setRotation(rotate);
                }

                // Set after loading, so the final scale type is center crop whichever branch ran.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public ContentValues getContentValues() {
            return values;
        }

        public void setContentValues(ContentValues values) {
            this.values = values;
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the cell body reports its item index to the listener. Taps on the overlay, icon
        // or label toggle the selection.
        switch (v.getId()) {
            case R.id.layout_item:
                listener.onSelectedItem((Integer)v.getTag(), selectedIds, selectedOrder);
                break;
            case R.id.layout_check:
            case R.id.iv_check:
            case R.id.tv_check:
                // CheckBox 상태값 변경
                toggleCheck((ImageViewHolder)v.getTag());  // CheckBox 토글
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_cell_image, null);
        // Uses the square size from the constructor. The 3 in setPadding is in pixels, unlike the
        // 3dp spacing.
        view.setLayoutParams(new AbsListView.LayoutParams((int) itemWidth, (int) itemHeight));
        view.setPadding(0, 0, 0, 3);

        return new ImageViewHolder(view);
    }
}
