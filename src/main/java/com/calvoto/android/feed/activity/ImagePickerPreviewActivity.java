/*
 * Full-screen image preview for the picker. invokeForResult packs the current selection and the
 * tapped index, and onCreate reads them back. It then queries MediaStore for the same image ids
 * the grid shows and pages through them with PreviewAdapter. Each check or uncheck edits
 * selectedIds and selectedMap in place and keeps the static FeedWriteActivity.currentSelectedCount
 * in step. Confirm returns both collections. Close, or back, undoes the net change to that counter
 * and returns RESULT_CANCELED without data.
 */
package com.calvoto.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calvoto.android.R;
import com.calvoto.android.common.view.GActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen preview of the picker's images (one album, or all), opened at the tapped image. The
 * image shown can be checked or unchecked as in the grid; confirming hands the selection back as
 * "selected_list" (ids in picking order) and "selected_map" (id to its number), closing cancels.
 */
public class ImagePickerPreviewActivity extends GActivity implements View.OnClickListener {

    /**
     * The same keys name the extras of the request intent and of the RESULT_OK intent, so the
     * caller reads the result with the keys it sent.
     */
    private static final String EXTRA_SELECTED_LIST = "selected_list";
    private static final String EXTRA_SELECTED_MAP = "selected_map";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_BUCKET_ID = "bucket_id";

    /**
     * A pager position is an index into this list; the list is filled once in onCreate, before the
     * adapter is set.
     */
    private final ArrayList<Long> imageIds = new ArrayList<>();
    private ArrayList<Long> selectedIds;
    private HashMap<Long, String> selectedMap;
    /**
     * The selection size on entry; closing subtracts the growth since then from the shared
     * counter.
     */
    private int initialSelectedSize;

    private ViewPager viewPager;
    private TextView tvCheck;

    public static void invokeForResult(Activity activity, int requestCode, ArrayList<Long> selectedIds,
                                       HashMap<Long, String> selectedMap, int index, String bucketId) {
        Intent intent = new Intent(activity, ImagePickerPreviewActivity.class);
        intent.putExtra(EXTRA_SELECTED_LIST, selectedIds);
        intent.putExtra(EXTRA_SELECTED_MAP, selectedMap);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_BUCKET_ID, bucketId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_preview);

        Intent intent = getIntent();
        // Both extras go through Serializable; the unchecked casts rely on the caller passing an
        // ArrayList<Long> and a HashMap<Long, String>, and a missing extra becomes an empty
        // collection below.
        selectedIds = (ArrayList<Long>) intent.getSerializableExtra(EXTRA_SELECTED_LIST);
        selectedMap = (HashMap<Long, String>) intent.getSerializableExtra(EXTRA_SELECTED_MAP);
        if (selectedIds == null) selectedIds = new ArrayList<>();
        if (selectedMap == null) selectedMap = new HashMap<>();
        initialSelectedSize = selectedIds.size();
        loadImageIds(intent.getStringExtra(EXTRA_BUCKET_ID));

        viewPager = findViewById(R.id.view_pager);
        tvCheck = findViewById(R.id.tv_check);
        tvCheck.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        viewPager.setAdapter(new PreviewAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCheck();
            }
        });
        // ViewPager only reports page changes, so opening at the current page (index 0) fires no
        // onPageSelected; the explicit showCheck below sets the label in every case.
        viewPager.setCurrentItem(intent.getIntExtra(EXTRA_INDEX, 0), false);
        showCheck();
    }

    /** The same images, in the same order (newest first), as the grid that opened this screen. */
    private void loadImageIds(String bucketId) {
        // A null bucket id means no selection filter, so every image is listed.
        String where = bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] args = bucketId == null ? null : new String[]{bucketId};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, where, args,
                MediaStore.Images.Media.DATE_ADDED + " desc")) {
            // query may return null, in which case the list stays empty and the pager shows no
            // pages.
            while (cursor != null && cursor.moveToNext()) {
                imageIds.add(cursor.getLong(0));
            }
        }
    }

    private Long currentId() {
        int position = viewPager.getCurrentItem();
        // With no images the pager still reports position 0, which has no id; callers treat null
        // as nothing to check.
        return position < imageIds.size() ? imageIds.get(position) : null;
    }

    private void showCheck() {
        Long id = currentId();
        boolean checked = id != null && selectedIds.contains(id);
        tvCheck.setSelected(checked);
        // The label is the picking order, one-based: an id at index 2 of selectedIds shows "3".
        tvCheck.setText(checked ? String.valueOf(selectedIds.indexOf(id) + 1) : "");
    }

    /** Checks or unchecks the image shown, within the picker's maximum; numbers follow the picking order. */
    private void toggleCheck() {
        Long id = currentId();
        if (id == null) {
            return;
        }
        if (selectedIds.contains(id)) {
            // id is a Long, so this is remove(Object) and drops the matching value, not the
            // element at an index.
            selectedIds.remove(id);
            FeedWriteActivity.currentSelectedCount--;
        } else if (selectedIds.size() < FeedWriteActivity.selectedMaxCount) {
            selectedIds.add(id);
            FeedWriteActivity.currentSelectedCount++;
        } else {
            Toast.makeText(this, "피드 게시물의 사진첨부는\n최대 5장입니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rebuilding the map renumbers the remaining picks: with [a, b, c] and b removed, a maps
        // to "1" and c to "2".
        selectedMap.clear();
        for (int i = 0; i < selectedIds.size(); i++) {
            selectedMap.put(selectedIds.get(i), String.valueOf(i + 1));
        }
        showCheck();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_check) {
            toggleCheck();
        } else if (id == R.id.tv_confirm) {
            Intent data = new Intent();
            data.putExtra(EXTRA_SELECTED_LIST, selectedIds);
            data.putExtra(EXTRA_SELECTED_MAP, selectedMap);
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.iv_close) {
            // Only the net change is undone: opened with 2, one added and one removed leaves 2 and
            // subtracts 0.
            FeedWriteActivity.currentSelectedCount -= selectedIds.size() - initialSelectedSize;
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the close branch so the shared counter is restored the same way.
        onClick(findViewById(R.id.iv_close));
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page's content URI is the external images URI with the MediaStore id appended.
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageIds.get(position)));
            Glide.with(ImagePickerPreviewActivity.this).load(uri).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
