/*
 * Lets the user browse device images from MediaStore in a three-column grid, switch between an
 * unfiltered view and per-bucket albums, check several images, preview them or take a new photo,
 * and returns the chosen images to the caller as content URIs. Read-storage permission gates
 * initViews, which creates the selection lists and the listener and then posts runnables that
 * query MediaStore and install the adapters. The ImagePickerListener callbacks from the adapters
 * drive the rest of the flow. Choosing an album reloads the grid, checkbox changes replace the
 * shared selection list and map, an item tap opens a preview whose result restores the selection,
 * and the camera path scans the new file and then reloads the grid. Confirm turns the selected ids
 * into URIs, sets the result and finishes.
 */
package com.calvoto.android.feed.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GActivity;
import com.calvoto.android.component.photo.CameraCapture;
import com.calvoto.android.component.photo.MediaScanner;
import com.calvoto.android.feed.adapter.AlbumListAdapter;
import com.calvoto.android.feed.adapter.ImageGridAdapter;
import com.calvoto.android.feed.model.FeedCoverInfo;
import com.calvoto.android.feed.view.ImagePickerRecyclerView;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImagePickerActivity extends GActivity implements View.OnClickListener, MediaScanner.ScanListener {

    /**
     * Request code for the preview screen; onActivityResult uses it to tell a preview result apart
     * from a camera result.
     */
    public static final int ACTIVITY_REQUEST_CODE_ALBUM = 1;

    /**
     * These are compile-time constants, so onRequestPermissionsResult can use them as switch case
     * labels; 1001 gates initViews and 1002 gates the camera.
     */
    private final int readPermissionRequestCode = 1001;
    private final int cameraPermissionRequestCode = 1002;

    /**
     * Rebuilt by each load runnable; onActivityResult calls it directly, so a preview result must
     * not arrive before at least one load has run.
     */
    private ImageGridAdapter imageGridAdapter;
    private Context context;
    private ArrayList<ContentValues> albumList;
    /**
     * Content URIs for the confirmed images, filled only by addSelectedUris and sent back by
     * saveCurrentState.
     */
    private ArrayList<Uri> selectedUris;
    /**
     * Ids of the checked images. Each checkbox change replaces it with the adapter's list, and so
     * does a preview result. It is handed to every new adapter, so the selection survives album
     * switches.
     */
    private ArrayList<Long> selectedIdList;

    // intent로 전달받는 변수
    private HashMap<Long, String> selectedIdMap;
    /**
     * A single listener instance shared by the grid and album adapters; it is created in initViews
     * before any load runnable runs.
     */
    private ImagePickerListener pickerListener;
    private ArrayList<ContentValues> imageList;

    @BindView(R.id.recycler_view)      RecyclerView mRecyclerView;
    @BindView(R.id.tv_selected_item)   TextView mTvSelectedItemCount;
    @BindView(R.id.gridview)           GridView mGridView;
    @BindView(R.id.gridRecyclerView)   ImagePickerRecyclerView mGridRecyclerView;
    @BindView(R.id.layout_info_btn)    LinearLayout mLayoutInfoBtn;
    @BindView(R.id.tv_title)           TextView mTvTitle;
    @BindView(R.id.iv_btn)             ImageView mIvBtn;
    @BindView(R.id.tv_confirm)         TextView mTvConfirm;
    @BindView(R.id.layout_album)       LinearLayout mLayoutAlbum;
    @BindView(R.id.layout_dim)         RelativeLayout mLayoutDim;

    File photoFile = null;
    ArrayList<FeedCoverInfo> imageItems = new ArrayList<>();
    /**
     * Bucket of the album picked last; null means loadBucketImages applies no bucket filter.
     */
    private String selectedBucketId = null;

    /**
     * Maps each selected id to a content URI under the external images table, e.g. id 42 becomes
     * EXTERNAL_CONTENT_URI + "/42". It appends to selectedUris, so it is expected to run once,
     * just before the result is set.
     */
    private void addSelectedUris() {
        // 사용자가 선택한 이미지의 Uri를 가져온다.
        if (selectedIdList.size() > 0) {
            for (int i = 0; i < selectedIdList.size(); i++) {
                Uri u = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(selectedIdList.get(i)));

                Log.d("MakeUri", "MakeUri : " + u.getPath());
                selectedUris.add(u);
            }
        }
    }

    // 앨범 리스트 visible true / false 시키는 함수
    private void toggleAlbumList() {
        // Flips the album panel and swaps the arrow icon to match; the header, the dim overlay and
        // the back key all use it.
        if (mLayoutAlbum.getVisibility() == View.VISIBLE) {
            mLayoutAlbum.setVisibility(View.GONE);
            mIvBtn.setImageResource(R.drawable.btn_navi_arrowclose_normal);
        } else {
            mLayoutAlbum.setVisibility(View.VISIBLE);
            mIvBtn.setImageResource(R.drawable.btn_navi_arrowopen_normal);
        }
    }

    /**
     * Runs only once read permission is held, because the posted runnables query MediaStore. The
     * lists are created here, so nothing that reads them may run earlier.
     */
    private void initViews() {
        selectedUris = new ArrayList<>();
        selectedIdList = new ArrayList<>();
        selectedIdMap = new HashMap<>();
        imageList = new ArrayList<>();

        // 리스너 정의
        pickerListener = new ImagePickerListener() {
            @Override
            public void onSelectedAlbum(String album, String bucketId, boolean showAll) {
                mTvTitle.setText(album);
                Log.d("ImagePickerActivity", "bucketId: " + bucketId);

                selectedBucketId = bucketId;
                toggleAlbumList();
                mGridView.setAdapter(null);
                if (showAll) {
                    // The runnables are posted rather than called, so the query runs on a later
                    // pass of the main thread's message queue.
                    mGridView.post(loadAllImages);
                } else {
                    mGridView.post(loadBucketImages);
                }
            }

            @Override
            public void onSelectedCheckBox(int selectedIdx, ArrayList<Long> selectedList, HashMap<Long, String> selectedMap) {
                if (selectedIdx < 1) {
                    mTvSelectedItemCount.setText("");
                    mTvConfirm.setEnabled(false);
                } else {
                    mTvSelectedItemCount.setText(String.valueOf(selectedIdx));
                    mTvConfirm.setEnabled(true);
                }
                selectedIdList = selectedList;
                selectedIdMap = selectedMap;
            }

            @Override
            public void onSelectedItem(int index, ArrayList<Long> selectedIds, HashMap<Long, String> selectedItemMap) {
                // Opens the preview with the activity's own selection list, the given map, the
                // tapped index and the current bucket; its result comes back under
                // ACTIVITY_REQUEST_CODE_ALBUM.
                ImagePickerPreviewActivity.invokeForResult(ImagePickerActivity.this, ACTIVITY_REQUEST_CODE_ALBUM,
                        selectedIdList, selectedItemMap, index, selectedBucketId);
            }

            @Override
            public void onStartCamera() {
                // Both camera and storage-write permissions must be held. Otherwise they are
                // requested, and onRequestPermissionsResult starts the camera once both are
                // granted.
                String[] permissions = new String[] {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                if (PermissionUtil.check(ImagePickerActivity.this, permissions)) {
                    CameraCapture.getInstance(ImagePickerActivity.this).startCamera();
                } else {
                    PermissionUtil.request(ImagePickerActivity.this, permissions, cameraPermissionRequestCode);
                }
            }
        };

        // 아이템 뷰 Click Listener
        // 앨범 리스트 열기/닫기
        mLayoutInfoBtn.setOnClickListener(this);
        // Tapping the dim overlay closes the panel the same way the header does, through onClick.
        mLayoutDim.setOnClickListener(this);

        // recycler view 세팅
        mGridRecyclerView.setScrollVerticalVelocity(0.6f);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mGridRecyclerView.setLayoutManager(gridLayoutManager);
        // The first grid fill shows all images, and the album list is queued right after it.
        mGridRecyclerView.post(loadAllImages);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.post(loadAlbumList);

        // 선택 된 이미지가 있는경우 확인 버튼 활성화
        mTvConfirm.setEnabled(false);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the URIs must exist before saveCurrentState puts them into the
                // result, and the result must be set before finish.
                addSelectedUris();
                saveCurrentState();
                finish();
            }
        });
    }

    /**
     * ctx must be a FeedWriteActivity, or the cast throws ClassCastException; the picker is
     * launched with request code 0.
     */
    public static void invokeForResult(Context ctx) {
        Intent intent = new Intent(ctx, ImagePickerActivity.class);
        ((FeedWriteActivity) ctx).startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored here and only passed on to super.
        if(resultCode == RESULT_OK){
            if (requestCode != ACTIVITY_REQUEST_CODE_ALBUM) {
                if (requestCode == CameraCapture.ACTIVITY_REQUEST_CODE_CAMERA) {
                    // The camera's saved file is scanned into MediaStore; onScanComplete then
                    // reloads the unfiltered grid so the new photo appears.
                    new MediaScanner(ImagePickerActivity.this,
                            CameraCapture.getInstance(ImagePickerActivity.this).getCurrentPhotoPath(), this);
                }
            } else {
                // 전달받은 이미지가 선택된 이미지인지 체크하여 표시
                if ( data.hasExtra("selected_map")) {
                    // The preview returns the updated selection map and list; each one is replaced
                    // only if its extra is present, otherwise the current one is kept.
                    selectedIdMap = (HashMap<Long, String>)data.getExtras().get("selected_map");
                }

                if (data.hasExtra("selected_list")) {
                    selectedIdList = (ArrayList<Long>) data.getExtras().get("selected_list");
                }

                // Pushes the restored selection into the grid so its checkmarks match;
                // imageGridAdapter must already exist.
                imageGridAdapter.notifyCheckChanged(selectedIdList, selectedIdMap);

                // The counter and confirm state follow the list size, the same rule
                // onSelectedCheckBox applies.
                if (selectedIdList.size() > 0) {
                    // 선택된 이미지가 있는 경우 카운트 텍스트 바꿔줌
                    mTvSelectedItemCount.setText(String.valueOf(selectedIdList.size()));

                    // 선택된 이미지가 있는 경우 확인 버튼 활성화
                    mTvConfirm.setEnabled(true);
                } else {
                    // 선택된 이미지가 없는 경우
                    mTvSelectedItemCount.setText("");
                    mTvConfirm.setEnabled(false);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album panel and leaves the screen only when the panel is
        // already closed.
        if (mLayoutAlbum.getVisibility() == View.VISIBLE) {
            toggleAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Both the dim overlay and the header toggle the panel; any other id does nothing.
        switch (view.getId()) {
            case R.id.layout_dim:
            case R.id.layout_info_btn: {
                toggleAlbumList();
                break;
            }
        }
    }

    @OnClick(R.id.iv_home)
    public void onClickHome(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_picker);
        context = this;
        // Binding must follow setContentView so the ids exist, and must precede initViews, which
        // uses the bound views.
        ButterKnife.bind(this);

        String[] permissions = new String [] { Manifest.permission.READ_EXTERNAL_STORAGE };
        // Without read permission, the views stay unwired until the request returns.
        if (PermissionUtil.check(this, permissions)) {
            initViews();
        } else {
            PermissionUtil.request(this, permissions, readPermissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case readPermissionRequestCode: {
                // If read permission is denied the screen closes, since the picker cannot list
                // images without it.
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    initViews();
                } else {
                    finish();
                }
                break;
            }
            case cameraPermissionRequestCode: {
                // A denied camera request does nothing further; the user can tap the camera item
                // again.
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    CameraCapture.getInstance(ImagePickerActivity.this).startCamera();
                }
            }
            default: break;
        }
    }

    @Override
    public void onScanComplete(String path, Uri uri) {
        // MediaScanner calls this after the photo is indexed; the reload is posted so it runs on
        // the main thread.
        mGridView.post(loadAllImages);
    }

    public void saveCurrentState() {
        // The caller receives type 1 and the ArrayList of Uri under "image_path_list".
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("image_path_list", selectedUris);
        setResult(RESULT_OK, intent);
    }

    /**
     * 전체 이미지 로드
     */
    Runnable loadAllImages = new Runnable() {
        @Override
        public void run() {
            // A fresh list on each run keeps an earlier adapter's data intact. The query covers
            // every external image, newest first, and reads only the id and orientation.
            imageList = new ArrayList<>();

            // whole images
            Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String [] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.Media.ORIENTATION
            };

            String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc";
            Cursor imageCursor = getContentResolver().query(externalContentUri, projection, null, null, orderBy);

            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    // Each entry holds the id as a long ("origin") and as a string ("originId"),
                    // plus the orientation as "rotate"; the grid adapter receives entries with
                    // these keys.
                    cv.put("origin", imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    cv.put("originId", imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    cv.put("rotate", imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                    imageList.add(cv);
                }
                imageCursor.close();
            }

            // true marks the unfiltered grid; the adapter receives the same selection list and map
            // objects the activity holds.
            imageGridAdapter = new ImageGridAdapter(context, true, imageList, pickerListener, selectedIdList, selectedIdMap);
            mGridRecyclerView.setAdapter(imageGridAdapter);
        }
    };

    /**
     * 버킷 이미지 로드
     */
    Runnable loadBucketImages = new Runnable() {
        @Override
        public void run() {
            // A null bucket leaves the selection and its arguments null, so the query returns
            // every image, like loadAllImages but with the adapter flag false.
            String id = selectedBucketId;
            imageList = new ArrayList<>();
            String whereId= null;
            String selectionArgs[] = null;

            if (id != null) {
                // The bucket id is passed as a bound argument rather than concatenated into the
                // WHERE clause.
                selectionArgs = new String[]{id};
                whereId = MediaStore.Images.Media.BUCKET_ID + "=?";
            }
            String [] projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.Media.ORIENTATION
            };

            String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc";
            Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereId, selectionArgs, orderBy);

            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    cv.put("origin", imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    cv.put("originId", imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    cv.put("rotate", imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                    imageList.add(cv);
                }
                imageCursor.close();
            }

            imageGridAdapter = new ImageGridAdapter(context, false, imageList, pickerListener, selectedIdList, selectedIdMap);
            mGridRecyclerView.setAdapter(imageGridAdapter);
            mGridRecyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * 버킷 앨범 로드
     */
    Runnable loadAlbumList = new Runnable() {
        @Override
        public void run() {
            // Android 10 and later group images into albums in Java from a single query; earlier
            // versions rely on SQL expressions in the projection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                loadAlbumListQ();
            } else {
                loadAlbumListLegacy();
            }
        }
    };

    Handler handler = new Handler();

    /**
     * The first query uses a raw "distinct ... as name" projection to get one row per bucket,
     * which cursorRowToContentValues stores under the keys "name" and "bucket_id". A second query
     * for each bucket then adds its count, a representative id and orientation.
     */
    private void loadAlbumListLegacy() {
        int count = 0;
        ArrayList<ContentValues> albums = new ArrayList<>();

        final String projection[] =
                new String[]{
                        "distinct bucket_display_name as name",
                        MediaStore.Images.Media.BUCKET_ID
                };

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        while (cursor.moveToNext()) {
            count++;
            Log.d("test", "count1 =" + count);
            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, cv);

            // count(_data) makes this an aggregate query, so it yields a single row holding the
            // count plus the _ID, orientation and bucket id of one row in that bucket.
            final String projectionSub[] = new String[]{
                    "count(_data) as count",
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.BUCKET_ID,
            };
            final String whereClause = MediaStore.Images.Media.BUCKET_ID + "=?";
            Log.d("test", "count2 =" + count);
            Cursor cursor_count = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionSub, whereClause, new String[]{cv.getAsString(MediaStore.Images.Media.BUCKET_ID)}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            Log.d("test", "count3 =" + count);
            // A bucket whose sub-query returns no row is left out of the album list.
            if (cursor_count.moveToNext()) {
                // The count is stored as an int here, whereas loadAlbumListQ stores it as a
                // string.
                cv.put("count", cursor_count.getInt(cursor_count.getColumnIndex("count")));
                cv.put("rotate", cursor_count.getInt(cursor_count.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                cv.put("id", cursor_count.getString(cursor_count.getColumnIndex(MediaStore.Images.Media._ID)));
                cv.put("bucketId", cursor_count.getString(cursor_count.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                albums.add(cv);
            }
            cursor_count.close();
            Log.d("test", "count4 =" + count);
        }
        cursor.close();
        mRecyclerView.setAdapter(new AlbumListAdapter(getApplicationContext(), albums, pickerListener));
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void loadAlbumListQ() {
        ArrayList<ContentValues> albums = new ArrayList<>();

        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String [] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc";
        Cursor cursor = getContentResolver().query(externalContentUri, projection, null, null, orderBy);
        Map<String, String> albumNamesByBucket = new HashMap<>();
        Map<String, Integer> imageCountsByBucket = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put("origin", cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                cv.put("originId", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                cv.put( "id", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                cv.put("bucketId", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                cv.put("rotate", cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                cv.put("name", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));

                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The first row seen for a bucket becomes its album entry, so the entry's id and
                // rotate belong to that bucket's newest image. For example, rows A(b1), B(b2),
                // C(b1) give albums [A, B] with counts b1=2 and b2=1.
                if (albumNamesByBucket.containsKey(bucketId) == false) {
                    albumNamesByBucket.put(bucketId, bucketName);
                    albums.add(cv);
                }

                if (imageCountsByBucket.containsKey(bucketId)) {
                    imageCountsByBucket.put(bucketId, imageCountsByBucket.get(bucketId) + 1);
                } else {
                    imageCountsByBucket.put(bucketId, 1);
                }
            }

            cursor.close();

            // Counts are written after the scan because only then is each bucket's total known.
            for (ContentValues cv : albums) {
                cv.put("count", String.valueOf(imageCountsByBucket.get(cv.getAsString("bucketId"))));
            }

            // The adapter is set only when the query returned a cursor; a null cursor leaves the
            // album list without an adapter.
            mRecyclerView.setAdapter(new AlbumListAdapter(getApplicationContext(), albums, pickerListener));
        }
    }

    /**
     * Takes the path of the last row from findLastImageUri, deletes that file and broadcasts a
     * media-scan request for the path. Below Android 6 the path is sent as a file URI, otherwise
     * as a FileProvider URI. Any failure, including a null URI, is caught and printed.
     */
    private void rescanLastPhoto() {
        String filePath;
        try {
            filePath = findLastImageUri().getPath();
            File photoFile = new File(filePath);
            photoFile.delete();
            Uri photoUri = null;
            if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) photoUri = Uri.fromFile(new File(filePath));
            else photoUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(photoUri);
            sendBroadcast(mediaScanIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static int countBucketImages(@NonNull final Context context, @NonNull final String bucketId) {
        final ContentResolver contentResolver = context.getContentResolver();

        int count = 0;

        try (final Cursor cursor =
                     contentResolver.query(
                             MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                             null,
                             MediaStore.Images.Media.BUCKET_ID + "=?",
                             new String[]{bucketId},
                             null)) {
            if (cursor != null) {
                // !! Moving the Cursor to 1st position !!
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Returns a Uri parsed from the DATA path of the last row in the provider's default order, or
     * null when there are no images or the query throws; getPath on it gives back the file path.
     */
    private Uri findLastImageUri() {
        String imagePath = null;
        int imageId = 0;

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        try (Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            if (cursor != null && cursor.moveToLast()) {
                imagePath = cursor.getString(0);
                imageId = cursor.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = null;
        if (imagePath != null) {
            uri = Uri.parse(imagePath);
        }
        return uri;
    }

    /**
     * Callbacks the adapters invoke; the only implementation shown is the one built in initViews.
     */
    public interface ImagePickerListener {
        void onSelectedAlbum(String albumName, String bucketId, boolean isAllAlbum);
        void onSelectedCheckBox(int selectedIdx, ArrayList<Long> selectedList, HashMap<Long, String> selectedMap);
        void onSelectedItem(int index, ArrayList<Long> selectedIds, HashMap<Long, String> selectedItemMap);
        void onStartCamera();
    }
}
