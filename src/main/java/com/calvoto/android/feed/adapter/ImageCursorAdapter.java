/*
 * Backs a three-column image grid from a MediaStore cursor, with one extra cell at the front that
 * starts the camera. Adapter position p above 0 shows cursor row p−1: getView moves the cursor to
 * p, bindView steps it back one row before reading, and getCount adds one for the camera cell.
 * Each image cell's check controls toggle a CheckBox, and the CheckBox's change callback keeps
 * selectedIds up to date, capped at maxSelectable.
 */
package com.calvoto.android.feed.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.feed.activity.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageCursorAdapter extends CursorAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context context;

    // 앨범 이미지 목록
    private ArrayList<ContentValues> items;
    /**
     * Holds the _ID values of the checked images in the order they were checked. Only
     * onCheckedChanged changes this list.
     */
    ArrayList<Long> selectedIds;
    ImagePickerActivity.ImagePickerListener listener;

    private float itemWidth;
    private float itemHeight;
    private final int maxSelectable = 5;

    public ImageCursorAdapter(Context context, Cursor cursor, ImagePickerActivity.ImagePickerListener listener) {
        super(context, cursor);
        Log.d("bucketId", "FeedWriteImageCursorAdapter: ");
        // 가로 간격을 제외한 이미지 viewHolder width/height 설정
        float horizontalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        // Each cell is a third of the screen width minus 3dp; at 1080px and density 3 that is
        // (1080 − 9) / 3 = 357px.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - horizontalSpacing) / 3;
        itemHeight = itemWidth;

        this.context = context;
        this.selectedIds = new ArrayList<>();
        this.listener = listener;
    }

    // 체크 토글
    private void toggleCheckBox(CursorViewHolder holder) {
        // Flipping the box fires onCheckedChanged, which decides whether the new state stays.
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
    }

    // 해당 아이템의 썸네일 이미지 찾기
    private Uri findThumbnailUri(String id) {
        String[] projection = {MediaStore.Images.Thumbnails.DATA};

        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        // Looks up the stored thumbnail row for this image id.
        Cursor cursor = resolver.query(uri, projection, "image_id=?", new String[]{id}, null);
        if (cursor == null) {
            return null;
        }
        // The DATA column holds a file path, which is turned into a Uri so bindView can read its
        // path.
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(projection[0]);
            String imagePath = cursor.getString(column_index);
            cursor.close();

            return Uri.parse(imagePath);
        }

        // 썸네일 찾지 못할 시 새로 생성
        MediaStore.Images.Thumbnails.getThumbnail(resolver, Long.parseLong(id), MediaStore.Images.Thumbnails.MINI_KIND, null);
        cursor.close();

        return Uri.parse("");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CursorViewHolder holder = (CursorViewHolder) view.getTag();

        // 선택한 앨범의 첫번째 아이템에 카메라 버튼 추가
        if (cursor.getPosition() == 0) {
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            Glide.with(context)
                    .load(R.drawable.btn_camera_img)
                    .into(holder.thumbnail);

            // Hides the check overlay so the camera cell can't be selected; a tap anywhere on this
            // cell opens the camera instead.
            holder.checkLayout.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStartCamera();
                }
            });
        } else {
            // Steps back to the row this cell shows, so adapter position 4 reads row 3.
            cursor.moveToPosition(cursor.getPosition() - 1);
            // The id is kept as a Long so it matches entries of selectedIds in contains and
            // remove.
            Long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri uri = findThumbnailUri(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));

            // 썸네일 이미지 로드
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context)
                    .load(new File(uri.getPath()))
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.thumbnail);

            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.checkLayout.setOnClickListener(this);
            // The holder is stored as the tag so onClick can find the CheckBox to toggle.
            holder.checkLayout.setTag(holder);
            holder.itemLayout.setOnClickListener(this);
            holder.checkIcon.setOnClickListener(this);
            holder.checkIcon.setTag(holder);
            holder.checkText.setOnClickListener(this);
            holder.checkText.setTag(holder);


            // 체크박스
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedIds.contains(id));
            holder.checkBox.setOnCheckedChangeListener(this);
            // onCheckedChanged reads the id from this tag.
            holder.checkBox.setTag(id);
        }
    }

    @Override
    public int getCount() {
        Log.d("size", "getCursor().getCount: " + getCursor().getCount());
        // The extra cell is the camera cell.
        return getCursor().getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        // Every position except the last goes through CursorAdapter, which moves the cursor to
        // that position.
        if (position != cursor.getCount()) {
            return super.getView(position, convertView, parent);
        }
        // The last cell has no cursor row at its own position; the cursor is left after the last
        // row, and bindView reads the row before it.
        cursor.moveToPosition(position);
        // Calling newView and bindView directly skips CursorAdapter's own getView, which throws
        // when moveToPosition fails.
        View v = convertView == null ? newView(context, cursor, parent) : convertView;
        bindView(v, context, cursor);
        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cell_image, null);
        // Applies the fixed square size worked out in the constructor.
        view.setLayoutParams(new AbsListView.LayoutParams((int) itemWidth, (int) itemHeight));

        CursorViewHolder holder = new CursorViewHolder();
        holder.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
        holder.checkLayout = (RelativeLayout) view.findViewById(R.id.layout_check);
        holder.itemLayout = (RelativeLayout) view.findViewById(R.id.layout_item);
        holder.checkText = (TextView) view.findViewById(R.id.tv_check);
        holder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
        holder.checkBox = (CheckBox) view.findViewById(R.id.check);
        view.setTag(holder);

        return view;
    }

    class CursorViewHolder {
        ImageView thumbnail;
        CheckBox checkBox;
        RelativeLayout checkLayout;
        RelativeLayout itemLayout;
        TextView checkText;
        ImageView checkIcon;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the id from the tag that bindView set.
        Long id = (Long)buttonView.getTag();

        // Unchecking removes the id. Because id is a Long, the remove(Object) overload is the one
        // called.
        if (selectedIds.contains(id) && isChecked == false) {
            selectedIds.remove(id);
        }

        if (!selectedIds.contains(id) && isChecked == true) {
            // A sixth check is undone here. setChecked(false) calls this method again with
            // isChecked false for an id that isn't in the list, so nothing more changes.
            if (selectedIds.size() >= maxSelectable) {
                buttonView.setChecked(false);
            } else {
                selectedIds.add(id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The overlay, icon and label all toggle the same box. Clicks on any other view, the cell
        // itself included, do nothing here.
        switch (v.getId()) {
            case R.id.layout_check:
            case R.id.iv_check:
            case R.id.tv_check:
                // CheckBox 상태값 변경
                toggleCheckBox((CursorViewHolder)v.getTag());  // CheckBox 토글
                break;
        }
    }

}
