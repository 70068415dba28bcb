/*
 * Lets the user browse the device's videos from the MediaStore in a three-column grid, with a list
 * of albums (buckets) to filter by. setUp creates fresh lists and a VideoLoader, whose
 * initRunnable builds the query tasks. Those tasks are posted to the grid and album RecyclerViews,
 * so they run later on the main thread. Each task fills the shared videoItems list or an album
 * list and then installs a new adapter. Picking an album stores its bucket id, rebuilds the loader
 * and posts either the all-videos task or the per-bucket task.
 */
package com.calvoto.android.feed.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GActivity;
import com.calvoto.android.databinding.ActivityVideoPickerBinding;
import com.calvoto.android.feed.adapter.AlbumListAdapter2;
import com.calvoto.android.feed.adapter.VideoAlbumGridAdapter;
import com.calvoto.android.support.fileupload.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoPickerActivity extends GActivity implements View.OnClickListener, AlbumListAdapter2.OnAlbumSelectedListener {
	private final String logTag = "VideoPickerActivity";
	private ActivityVideoPickerBinding binding;

	private ArrayList<Uri> selectedUris;
	/**
	 * Rows built by toVideoValues. The grid adapter is handed this same list, so each reset swaps
	 * in a new list instead of letting results from two loads pile up.
	 */
	private ArrayList<ContentValues> videoItems;

	private AlbumListAdapter2 albumAdapter;
	private VideoAlbumGridAdapter gridAdapter;
	/**
	 * Bucket to filter by, where null means no filter. bucketVideosTask reads it only when it
	 * runs, so it must be set before that task is posted.
	 */
	private String selectedBucketId;
	private VideoLoader videoLoader;

	private AlbumListAdapter2.OnAlbumSelectedListener albumListener;

	private final String[] permissions = new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * resetLoader must run first, because the loader's tasks stay null until initRunnable builds
	 * them.
	 */
	private void initData() {
		videoLoader.initRunnable();

		selectedBucketId = null;
	}

	private void initViews() {
		binding.gridRecyclerView.setScrollVerticalVelocity(0.6f);
		binding.gridRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// post delays the MediaStore query until the view's queued message is handled on the main
		// thread, after setContentView has finished.
		binding.gridRecyclerView.post(videoLoader.allVideosTask);

		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
		binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
		binding.recyclerView.post(videoLoader.albumsTask);

		binding.layoutInfoBtn.setOnClickListener(this);
		binding.layoutDim.setOnClickListener(this);
		binding.ivBack.setOnClickListener(this);

		binding.tvConfirm.setEnabled(false);
	}

	/**
	 * Starts the picker with request code 3. ctx is cast to Activity, so passing any other Context
	 * throws ClassCastException.
	 */
	public static void invokeForResult(Context ctx) {
		Intent intent = new Intent(ctx, VideoPickerActivity.class);
		((Activity)ctx).startActivityForResult(intent, 3);
	}

	private void prepareDefaults() {
	}

	/**
	 * Each call gives the activity new empty lists and a new VideoLoader, and clears the old
	 * loader's task fields first. The new loader has no tasks until initRunnable is called on it.
	 */
	private void resetLoader() {
		if (this.selectedUris == null)
			this.selectedUris = new ArrayList<>();
		else {
			this.selectedUris.clear();
			this.selectedUris = null;
			this.selectedUris = new ArrayList<>();
		}
		if (this.videoItems == null) {
			this.videoItems = new ArrayList<>();
		}
		else {
			this.videoItems.clear();
			this.videoItems = null;
			this.videoItems = new ArrayList<>();
		}
		if (this.videoLoader == null) {
			this.videoLoader = new VideoLoader(this);
		}
		else {
			this.videoLoader.removeRunnable();
			this.videoLoader = null;
			this.videoLoader = new VideoLoader(this);
		}
	}

	/**
	 * The order matters: resetLoader creates the loader that initData initialises, and initViews
	 * posts the tasks that initData built.
	 */
	private void setUp() {
		prepareDefaults();
		resetLoader();
		initData();
		initViews();
	}

	/**
	 * Holds the three query tasks. They write into the enclosing activity's videoItems, adapters
	 * and binding, so one loader serves one activity instance.
	 */
	public class VideoLoader {
		Runnable allVideosTask;
		Runnable albumsTask;
		Runnable bucketVideosTask;
		Context context;

		public VideoLoader(Context context) {
			this.context = context;
		}

		public void initRunnable() {
			allVideosTask = new Runnable() {
				@Override
				public void run() {

					// Oldest videos come first here, while bucketVideosTask sorts newest first.
					String order = MediaStore.Video.Media.DATE_ADDED + "  ASC";

					String[] selectColumns =
							{
									MediaStore.Video.Media._ID,
									MediaStore.Video.Media.DATA,
									MediaStore.Video.Media.DISPLAY_NAME,
									MediaStore.Video.Media.SIZE,
									MediaStore.Video.Media.TITLE,
									MediaStore.Video.Media.DURATION,
									MediaStore.Video.Media.DATE_ADDED,
									MediaStore.Video.Media.RESOLUTION
							};

					Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							selectColumns,
							null, null, order);


					if (cursor != null) {
						while (cursor.moveToNext()) {
							// Rows are appended rather than replaced, so the list must be fresh
							// from resetLoader or earlier rows would stay in the grid.
							videoItems.add(VideoLoader.this.toVideoValues(cursor));
						}
						cursor.close();
					}

					VideoPickerActivity outerActivity = outerActivity();

					outerActivity.gridAdapter = new VideoAlbumGridAdapter(context, true, outerActivity.videoItems, null);
					binding.gridRecyclerView.setAdapter(gridAdapter);
				}
			};


			bucketVideosTask = new Runnable() {
				@Override
				public void run() {
					String condition = null;
					String[] args = null;
					// With no bucket chosen, condition and args both stay null and the query
					// returns every video.
					if (selectedBucketId != null) {
						condition = MediaStore.Video.Media.BUCKET_ID + "=?";
						args = new String[]{selectedBucketId};
					}

					String order = MediaStore.Video.Media.DATE_ADDED + "  DESC";

					String[] selectColumns =
							{
									MediaStore.Video.Media._ID,
									MediaStore.Video.Media.DATA,
									MediaStore.Video.Media.DISPLAY_NAME,
									MediaStore.Video.Media.SIZE,
									MediaStore.Video.Media.TITLE,
									MediaStore.Video.Media.DURATION,
									MediaStore.Video.Media.DATE_ADDED,
									MediaStore.Video.Media.RESOLUTION
							};

					Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							selectColumns,
							condition, args, order);

					if (cursor != null) {
						while (cursor.moveToNext()) {
							videoItems.add(VideoLoader.this.toVideoValues(cursor));
						}
						cursor.close();
					}

					VideoPickerActivity outerActivity = outerActivity();

					outerActivity.gridAdapter = new VideoAlbumGridAdapter(context, true, outerActivity.videoItems, null);
					binding.gridRecyclerView.setAdapter(gridAdapter);


				}
			};

			albumsTask = new Runnable() {
				@Override
				public void run() {
					// From Android 10 on the album list is grouped from a plain query instead of a "distinct" projection
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						loadAlbumsGrouped();
					}
					else {
						loadAlbumsLegacy();
					}
				}
			};
		}

		/**
		 * Builds album rows by putting a DISTINCT keyword into the projection, then runs one count
		 * query per album. Example: bucket A with 3 videos and bucket B with 1 give two rows with
		 * count values 3 and 1. An album whose count query returns no row is left out.
		 */
		private void loadAlbumsLegacy() {
			ArrayList<ContentValues> items = new ArrayList<>();

			Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ArrayList<String> distinct = new ArrayList<>();

			String[] albumColumns = new String[]{
					"distinct " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " as name",
					MediaStore.Video.Media.BUCKET_ID
			};

			Cursor albumCursor = getContentResolver().query(originalUri, albumColumns, null, null, null);

			while (albumCursor.moveToNext()) {
				ContentValues albumItem = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(albumCursor, albumItem);

				String[] detailColumn = new String[]{
						"count(" + MediaStore.Video.Media.DATA + ") as " + "count",
						MediaStore.Video.Media._ID,
						MediaStore.Video.Media.BUCKET_ID
				};

				String selectionClause = MediaStore.Video.Media.BUCKET_ID + "=?";
				String[] selectionArgs = new String[]{albumItem.getAsString(MediaStore.Video.Media.BUCKET_ID)};

				Cursor albumDetailCursor = getContentResolver().query(originalUri, detailColumn, selectionClause, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
				if (albumDetailCursor.moveToNext()) {

					// The count is stored as an int here, while loadAlbumsGrouped stores it as a
					// String.
					albumItem.put("count", albumDetailCursor.getInt(albumDetailCursor.getColumnIndex("count")));
					albumItem.put("id", albumDetailCursor.getString(albumDetailCursor.getColumnIndex(MediaStore.Video.Media._ID)));
					albumItem.put("bucketId", albumDetailCursor.getString(albumDetailCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));

					items.add(albumItem);
				}
			}

			albumAdapter = new AlbumListAdapter2(context, items, VideoPickerActivity.this);
			binding.recyclerView.setAdapter(albumAdapter);
		}

		/**
		 * Groups the albums in memory. Rows arrive newest first, so the first row seen for a
		 * bucket becomes that album's item and supplies its id. Example: rows with buckets A, B, A
		 * give the items [A, B] with counts A=2 and B=1.
		 */
		private void loadAlbumsGrouped() {
			ArrayList<ContentValues> items = new ArrayList<>();

			String[] albumColumns = new String[]{
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME
			};

			Cursor gallery = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					albumColumns,
					null, null,
					MediaStore.Video.Media.DATE_ADDED + " desc"
			);

			HashMap<Object, Object> countMap = new HashMap<>();
			HashMap<Object, Object> bucketIdMap = new HashMap<>();

			while (gallery != null && gallery.moveToNext()) {
				ContentValues item = new ContentValues();
				item.put("id", gallery.getString(gallery.getColumnIndex(MediaStore.Video.Media._ID)));
				item.put("bucketId", gallery.getString(gallery.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
				item.put("name", gallery.getString(gallery.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));

				String bucketId = gallery.getString(gallery.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
				String bucketDisplayName = gallery.getString(gallery.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
				if (!bucketIdMap.containsKey(bucketId)) {
					bucketIdMap.put(bucketId, bucketDisplayName);
					items.add(item);
				}
				if (countMap.containsKey(bucketId)) {
					countMap.put(bucketId, (int) countMap.get(bucketId) + 1);
				}
				else {
					countMap.put(bucketId, 1);
				}
			}

			for (ContentValues item : items) {
				// Each item in the list added the first row of its bucket to countMap, so every
				// bucketId here has a count.
				item.put("count", String.valueOf(countMap.get(item.getAsString("bucketId"))));
			}
			albumAdapter = new AlbumListAdapter2(context, items, VideoPickerActivity.this);
			binding.recyclerView.setAdapter(albumAdapter);
		}

		@RequiresApi(api = Build.VERSION_CODES.Q)
		private int countVideosInBucket(@NonNull final Context context, @NonNull final String bucketId) {
			try (Cursor cursor = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					null,
					MediaStore.Video.Media.BUCKET_ID + "=?",
					new String[] { bucketId },
					null)) {
				return cursor != null && cursor.moveToFirst() ? cursor.getCount() : 0;
			}
		}

		/**
		 * Maps the current cursor row to the keys the grid adapter receives. Example: _ID 42 gives
		 * a contentUrl equal to the external video collection URI followed by /42, origin 42 as a
		 * long, and originId "42".
		 */
		private ContentValues toVideoValues(Cursor cursor) {
			String contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
			ContentValues item = new ContentValues();
			item.put("contentUrl", contentUri);
			item.put("origin", cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
			item.put("originId", cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
			item.put("originDuration", cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
			item.put("originSize", cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));

			return item;
		}

		public void removeRunnable() {
			this.allVideosTask = null;
			this.albumsTask = null;
			this.bucketVideosTask = null;
		}

		/**
		 * Gives the anonymous Runnables a reference to the enclosing activity so they can replace
		 * its gridAdapter.
		 */
		final VideoPickerActivity outerActivity() {
			return VideoPickerActivity.this;
		}
	}

	/**
	 * The arrow icon follows the panel: the closed arrow shows when the album panel is hidden, and
	 * the open arrow when it is shown.
	 */
	private void toggleAlbumList() {
		if (binding.layoutAlbum.getVisibility() == View.VISIBLE) {
			binding.layoutAlbum.setVisibility(View.GONE);
			binding.ivBtn.setImageResource(R.drawable.btn_navi_arrowclose_normal);
		}
		else {
			binding.layoutAlbum.setVisibility(View.VISIBLE);
			binding.ivBtn.setImageResource(R.drawable.btn_navi_arrowopen_normal);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success, the returned data URI is passed on as this picker's result and the picker
		// closes. Any other result code leaves the picker open.
		if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK, new Intent().setData(data.getData()));
			this.finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The info button and the dim overlay both toggle the album panel, so tapping the
			// dimmed area also closes it.
			case R.id.layout_info_btn:
			case R.id.layout_dim:
				toggleAlbumList();
				break;
			case R.id.iv_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_video_picker);

		setUp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSelectedItem(int index, String albumName, String bucketId) {
		try {
			LogUtil.e("VideoPickerActivity", "index = " + index + " bucketId = " + bucketId);

			selectedBucketId = bucketId;
			resetLoader();
			// resetLoader leaves the new loader without tasks, so they are built here before
			// posting.
			videoLoader.initRunnable();

			if (index == 0) {
				binding.gridRecyclerView.post(videoLoader.allVideosTask);
			}
			else {
				binding.gridRecyclerView.post(videoLoader.bucketVideosTask);
			}
			if (albumName != null) {
				binding.tvTitle.setText(albumName);
			}
			toggleAlbumList();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
