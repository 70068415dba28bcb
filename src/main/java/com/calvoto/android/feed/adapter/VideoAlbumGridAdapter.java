/*
 * Shows device videos as a grid of square thumbnails with durations, and starts the trim screen
 * for a tapped video that passes validation. Each bind tags the cell with the video's originId and
 * starts a ThumbnailLoadTask on the thread pool. The task's background step reads the duration and
 * a thumbnail: it uses content-URI calls when StorageUtil.target() is true and file paths with the
 * old thumbnail table otherwise. Its result step writes to the views only if the cell's tag still
 * matches. getVideoPath turns an originId into that URI or path for both loading and the click.
 */
package com.calvoto.android.feed.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.feed.activity.ImagePickerActivity;
import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.android.support.fileupload.Util.UiUtil;
import com.calvoto.android.support.video.recoding.VideoRecordingManager;
import com.calvoto.android.support.video.recoding.videoencoding.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class VideoAlbumGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final String logTag = "VideoAlbumGridAdapter";
    private Context         context;
    private ArrayList<ContentValues> items;
    /**
     * Both are set to UiUtil.getDivideWidth(context, 3), which gives square cells.
     */
    private float thumbWidth, thumbHeight;
    ImagePickerActivity.ImagePickerListener listener;

    public VideoAlbumGridAdapter(Context context, boolean isShowAll, ArrayList<ContentValues> items, ImagePickerActivity.ImagePickerListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items = items;
        // Reverses the caller's list in place, so position 0 shows the caller's last entry and the
        // caller's own order changes too.
        Collections.reverse(items);

        this.listener = listener;
        this.thumbHeight = UiUtil.getDivideWidth(context, 3);
        this.thumbWidth = this.thumbHeight;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout_thumbnail;
        public ImageView image_thumbnail;
        public TextView text_duration;

        public VideoViewHolder(View v) {
            super(v);

            layout_thumbnail = (RelativeLayout) v.findViewById(R.id.video_list_item_layout);
            image_thumbnail = (ImageView) v.findViewById(R.id.video_list_item_thumbnail);
            text_duration = (TextView) v.findViewById(R.id.video_list_item_duration);
        }
    }

    /**
     * Builds a map holding an "image" Bitmap for scoped-storage mode. It is only called when
     * StorageUtil.target() is true, so getVideoPath has returned a content URI. Because the
     * finally block returns the map, any failure leaves it empty instead of throwing.
     */
    private Object loadThumbnailMap(String originID) {

        HashMap<String,Object> resultMap = new HashMap<>();
        ContentResolver contentResolver = context.getContentResolver();

        try {
            String videoPath = getVideoPath(originID);

            // ContentResolver.loadThumbnail exists only from Android Q, so earlier versions decode
            // through VideoRecordingManager at the video path.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Bitmap thumbnail = contentResolver.loadThumbnail(
                        Uri.parse(videoPath), new Size(UiUtil.dpToPxWithContext(100.0F), UiUtil.dpToPxWithContext(100.0F)), null);
                resultMap.put("image",thumbnail);
            } else {
                Bitmap thumbnail = VideoRecordingManager.getInstance().getThumbnail(videoPath);
                resultMap.put("image",thumbnail);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            return resultMap;
        }
    }

    // Returns a content URI string on scoped storage, otherwise the file path of the video
    private String getVideoPath(String originID) {

        if(StorageUtil.target()){
            return Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() +
                    "/" + originID).toString();
        } else {
            String path = null;
            String[] projection = new String[]{MediaStore.Video.Media.DATA};
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                // Otherwise the DATA column of the row with this _id gives a file path. If no row
                // matches or the query fails, the method returns null.
                cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{originID}, null);
                if(cursor != null) {
                    if(cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            return path;
        }
    }



    /**
     * Builds the "image" entry for file-path mode: a Uri of the thumbnail file if the
     * Video.Thumbnails table has one for this video_id, else a Bitmap decoded from the video file.
     * It returns null rather than a map when the query yields no cursor, and an exception leaves
     * the map empty.
     */
    private Object queryThumbnailMap(String originID) {

        HashMap<String,Object> resultMap = new HashMap<>();
        String[] projection = new String[]{MediaStore.Video.Thumbnails.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?",
                    new String[]{originID}, null);

            if(cursor == null) {
                return null;
            }
            if(cursor.moveToFirst()) {
                // The stored thumbnail path is wrapped as a Uri, which onPostExecute later loads
                // as a File from uri.getPath().
                resultMap.put("image",Uri.parse(cursor.getString(cursor.getColumnIndex(projection[0]))));
            } else {
                String videoPath = getVideoPath(originID);
                Bitmap thumbnail = VideoRecordingManager.getInstance().getThumbnail(videoPath);
                resultMap.put("image",thumbnail);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return resultMap;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        ContentValues item = items.get(position);

        // Clear the recycled image before the new one is loaded
        holder.image_thumbnail.setImageBitmap(null);
        holder.image_thumbnail.setBackground(null);
        // Thread pool executor lets the thumbnails of visible cells load in parallel rather than
        // one at a time on the serial default. The task keeps references to this holder's views
        // and writes to them only while the layout tag still holds its origin id.
        holder.layout_thumbnail.setTag(item.getAsString("originId"));
        // The three views must stay in this order, because doInBackground casts params[0],
        // params[1] and params[2] to ImageView, TextView and RelativeLayout.
        new ThumbnailLoadTask(item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder.image_thumbnail, holder.text_duration, holder.layout_thumbnail);
        // The click handler reads the origin id from the layout tag, which is set above at bind.
        holder.layout_thumbnail.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell gets the fixed thumbWidth by thumbHeight size plus 3px of bottom padding.
        View v = LayoutInflater.from(context).inflate(R.layout.item_cell_video_thumbnail, null);
        v.setLayoutParams(new AbsListView.LayoutParams((int)thumbWidth, (int)thumbHeight));
        v.setPadding(0, 0, 0, 3);
        return new VideoViewHolder(v);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.video_list_item_layout:
                // The tag set at bind is the originId, and it serves as the key for every
                // getVideoPath call below.
                String originId = String.valueOf(v.getTag());
                LogUtil.e(logTag,"path = " + getVideoPath(originId));

                // The trim screen starts only when VideoRecordingManager accepts the path. The
                // context must be an Activity for the casts below, or they throw
                // ClassCastException.
                if (VideoRecordingManager.getInstance().isVideoValidation(this.context, getVideoPath(originId), true)) {
                    // In scoped-storage mode, the content URI goes through
                    // StorageUtil.ExternalToInternalPath before trimming; otherwise the file path
                    // is passed directly.
                    if(StorageUtil.target()) {
                        VideoRecordingManager.getInstance().startTrimActivity((Activity) context, StorageUtil.ExternalToInternalPath(this.context,Uri.parse(getVideoPath(originId))));
                    } else {
                        VideoRecordingManager.getInstance().startTrimActivity((Activity) context, getVideoPath(originId));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads one cell's duration and thumbnail off the main thread and applies them on the main
     * thread. The ContentValues row is read when the background step runs.
     */
    public class ThumbnailLoadTask extends AsyncTask<Object,Integer,Object> {

        ContentValues contentValues;

        public ThumbnailLoadTask(ContentValues contentValues) {
            this.contentValues = contentValues;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            HashMap<String,Object> results = new HashMap<>();

            try {
                ImageView imageView = (ImageView) params[0];
                TextView textView = (TextView) params[1];
                RelativeLayout layout = (RelativeLayout) params[2];
                String originID = contentValues.getAsString("originId");
                String contentUrl = contentValues.getAsString("contentUrl");
                // Stays "0" if the scoped-storage metadata read throws. extractMetadata can also
                // return null, and onPostExecute then skips the text.
                String duration = "0";

                HashMap<String,Object> thumbMap = null;

                // Scoped mode reads the duration from contentUrl through MediaMetadataRetriever
                // and gets the thumbnail from loadThumbnailMap. Otherwise the duration comes from
                // the file path and the thumbnail from queryThumbnailMap.
                if (StorageUtil.target()) {
                    try {
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(context , Uri.parse(contentUrl));
                        duration =  metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        metadataRetriever.release();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    thumbMap = (HashMap<String, Object>) loadThumbnailMap(originID);
                } else {
                    duration = String.valueOf(TimeFormatter.GetDuration(Uri.parse(getVideoPath(originID))));
                    thumbMap = (HashMap<String,Object>) queryThumbnailMap(originID);
                }

                String size = contentValues.getAsString("originSize");
                // With no "image" entry, the cell keeps the cleared image set by onBindViewHolder.
                if(thumbMap.containsKey("image")) {
                    results.put("image",thumbMap.get("image"));
                }
                results.put("originID", originID);
                results.put("duration", duration);
                results.put("size", size);
                results.put("imageView", imageView);
                results.put("textView", textView);
                // The views travel in the map because onPostExecute receives only this result
                // object.
                results.put("layout", layout);

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Returned from finally, so a failure yields whatever entries were put before it
                // rather than an exception.
                return results;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                HashMap<String,Object> results = (HashMap<String,Object>) result;
                ImageView imageView = (ImageView) results.get("imageView");
                TextView textView = (TextView) results.get("textView");
                RelativeLayout layout = (RelativeLayout) results.get("layout");
                // If the cell was rebound to another video during loading, its tag holds a
                // different originId and this stale result is dropped. Objects.equals also counts
                // two nulls as a match.
                if (!Objects.equals(layout.getTag(), results.get("originID"))) {
                    return;
                }
                Object image = results.get("image");
                // A Bitmap is set directly, while a Uri names a thumbnail file that Glide decodes
                // with center crop.
                if(image instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) image;
                    imageView.setImageBitmap(bitmap);
                } else if (image instanceof Uri){
                    Uri uri = (Uri) image;
                    Glide.with(context).load(new File(uri.getPath()))
                            .apply(new RequestOptions().centerCrop()
                                    .placeholder(0).error(0))
                            .into(imageView);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The duration string must parse as an int; otherwise parseInt throws, the catch
                // below swallows it, and the text is left unchanged.
                if(results.get("duration") != null) {
                    textView.setText(TimeFormatter.stringForTime(Integer.parseInt((String) results.get("duration"))));
                }
                layout.setTag(results.get("originID"));
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }

        public ContentValues getContentValues() {
            return this.contentValues;
        }

        /**
         * doInBackground reads this field when it runs, so replacing the row before then changes
         * which video is loaded.
         */
        public void setContentValues(ContentValues contentValues) {
            this.contentValues = contentValues;
        }


    }


}
