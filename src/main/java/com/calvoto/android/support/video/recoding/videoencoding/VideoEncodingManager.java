/*
 * Reads a video's metadata into a VideoInfo2, then re-encodes the video with an ffmpeg transcode
 * task into one fixed file in the app cache directory. Callers set the listener, call
 * settingVideoInfo (the two-argument form also stores extraInfo) and then call start; start
 * reports a null path at once if the metadata step failed. The transcode task picks bitrate, scale
 * and expected frame count in its constructor, turns frame counts into percent progress, and on
 * success passes the output path to encodingEnd. The manager also listens to the shared
 * VideoConverter; when encodingEnd gets no path, it rotates the source itself and stores the
 * rotated path in extraInfo under "movie".
 */
package com.calvoto.android.support.video.recoding.videoencoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.utils.FfmpegTranscodeTask;

import java.io.File;
import java.util.HashMap;

/**
 * 영상 인코딩 매니저
 */
public class VideoEncodingManager
        implements VideoConverter.VideoConverterListener
{

    public static final int REQUEST_VIDEO_EDIT_COMPLETE = 3;
    public static final int REQUEST_VIDEO_ENCODING = 2;

    private final String logTag = "VideoEncodingManager";
    /**
     * Both task types write to this one name in the cache directory, so each run deletes the
     * previous output first.
     */
    private final String fileName = "calvoto_feedmovie.mp4";
    private VideoInfo2 originInfo;
    private EncodingListener listener;
    /**
     * Stays null until start or encodingEnd assigns it, so isEncoding can return null.
     */
    private Boolean encoding;

    private Boolean interrupted = false;
    private Context context;
    /**
     * Passed back unchanged in videoEncodingEnd; encodingEnd casts it to HashMap when it stores a
     * rotated path.
     */
    private Object extraInfo;

    /**
     * 영상 인코딩리스너
     */
    public interface EncodingListener
    {
        void videoEncodingProgress(int progress);

        void videoEncodingEnd(String path, Object extraInfo);

        void videoThumnailParsing(Bitmap bitmap);
    }

    public interface UploadCallback
    {
        void videoUplaodFailed();

        void videoUploadSuccess();
    }

    /**
     * background에서 thread 돌아갈 Asynctask
     */
    class ConvertTask
            extends AsyncTask<String, Void, Boolean>
    {

        /**
         * Files over 40 MB get a bitrate from estimateBitrate. Any failure, such as a null
         * originInfo, is only printed, so the task is still built.
         */
        public ConvertTask()
        {
            try
            {
                File file = new File(originInfo.filePath);
                if (file.length() > 40 * 1024 * 1024)
                { //40 M
                    originInfo.bitrate = estimateBitrate();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(String... params)
        {

            // Clears the output left by an earlier run before the converter writes the same path.
            File cacheFile = new File(context.getCacheDir(), fileName);
            if (cacheFile.exists())
            {
                cacheFile.delete();
            }
            // The converter is a shared instance, so the listener, source info and bitrate are set
            // on it before each conversion.
            VideoConverter.getInstance().setListener(VideoEncodingManager.this);
            VideoConverter.getInstance().setOriginInfo(originInfo);
            VideoConverter.getInstance().setBitrate(originInfo.bitrate);
            return VideoConverter.getInstance().convertVideo(params[0], cacheFile.getAbsolutePath());
        }

        @Override
        protected void onPostExecute(Boolean isSuccess)
        {
            super.onPostExecute(isSuccess);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    public VideoEncodingManager(Context context)
    {
        this.context = context;
    }

    /**
     * 예상 bit rate
     * <p/>
     * 12M 넘지 않도록 해야함
     */
    private int estimateBitrate()
    {
        // Aims for a 12 MB budget over the clip's duration, scaled by 6. The cast binds before the
        // multiply: a duration of 60000 gives 60 s, 12582912 / 60 = 209715.2, truncated to 209715,
        // times 6 = 1258290.
        Uri uri = Uri.parse(originInfo.filePath);
        float duration = TimeFormatter.GetDuration(uri) / 1000.0f;
        float size = 12 * 1024 * 1024; //12M
        int estimateBitRate = (int) (size / duration) * 6;

        return estimateBitRate;
    }

    @Override
    public void encodingEnd(String path)
    {
        // Cleared before the listener runs, so a listener that calls start again sees the flag
        // reset.
        encoding = false;
        if (listener != null)
        {
            //수동 rotate
            if (path == null && originInfo.filePath != null)
            {
                int rotation = TimeFormatter.GetRotation(originInfo.getFilePathForUri());
                if (rotation != 0)
                {
                    originInfo.filePath = TimeFormatter.RotateVideo(originInfo.getFilePathForUri(), rotation);
                    ((HashMap) extraInfo).put("movie", originInfo.filePath);
                }
            }
            listener.videoEncodingEnd(path, extraInfo);
        }
    }

    /**
     * encoding 되고있는지 여부
     */
    public Boolean isEncoding()
    {
        return encoding;
    }

    /**
     * encoding 취소 여부
     */
    public boolean isInterrupt()
    {
        return interrupted;
    }

    @Override
    public void progress(int progress)
    {
        if (listener != null)
        {
            listener.videoEncodingProgress(progress);
        }
    }

    /**
     * encoding 취소
     */
    public void setInterrupt(Boolean interrupted)
    {
        // The flag is forwarded to the shared converter, and a cancel also stops the transcode
        // that start() runs on the source file.
        this.interrupted = interrupted;
        VideoConverter.getInstance().setInterrupt(interrupted);
        if (Boolean.TRUE.equals(interrupted) && Boolean.TRUE.equals(encoding))
        {
            NasmoHelper.cancel(originInfo.filePath);
        }
    }

    /**
     * encoding listener 설정
     */
    public void setVideoEncodingListener(EncodingListener listener)
    {
        this.listener = listener;
    }

    /**
     * 비디오 정보 setting
     */
    public void settingVideoInfo(String path)
    {

        try
        {

            // Throws before originInfo is assigned if the thumbnail is null.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            // The thumbnail size gives the width, height and ratio. A null thumbnail throws, the
            // throwable is caught, and originInfo is cleared.
            originInfo = new VideoInfo2(thumb.getWidth(), thumb.getHeight());
            // setFilePath also reads the duration, so it must run before anything that depends on
            // originInfo.duration.
            originInfo.setFilePath(path);
            originInfo.setThumbnail(thumb);
            originInfo.setBitrate(TimeFormatter.GetBitRate(originInfo.getFilePathForUri()));
            originInfo.setSamplerate(TimeFormatter.GetFrameRate(originInfo.getFilePathForUri()));
            originInfo.setInterval(TimeFormatter.GetIFrameInterval(originInfo.getFilePathForUri()));

            if (listener != null)
            {
                listener.videoThumnailParsing(thumb);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            originInfo = null;
        }
    }

    /**
     * 인코딩 시작
     */
    public void start()
    {

        // Both interrupt flags are reset so a cancel from an earlier run does not stop this one.
        encoding = true;
        interrupted = false;
        VideoConverter.getInstance().setInterrupt(false);

        // A failed or skipped settingVideoInfo leaves originInfo null; the listener gets a null
        // path and no task starts.
        if (originInfo == null)
        {
            encoding = false;
            if (listener != null)
            {
                listener.videoEncodingEnd(null, extraInfo);
            }
            return;
        }

        File cacheFile = new File(context.getCacheDir(), fileName);
        if (cacheFile.exists())
        {
            cacheFile.delete();
        }
        String src = originInfo.filePath;
        String dest = cacheFile.getAbsolutePath();
        // The transcode settings are worked out in the TranscodeTask constructor, which reads
        // originInfo, so originInfo must be set before this call.
        TranscodeTask transcodeTask = new TranscodeTask(src, dest);
        transcodeTask.execute();
    }

    class TranscodeTask extends FfmpegTranscodeTask
    {

        /**
         * Expected frame count, used as the 100 percent mark for onProgressChanged.
         */
        int totalFrames = 0;
        int frameRate = 0;
        String outPutPath = null;

        public TranscodeTask(String src, String dst)
        {
            super(src, dst);

            try
            {
                File file = new File(originInfo.filePath);
                // Sources over 12 MB get a bitrate estimated from their duration. The result is
                // then capped at 4000 * 1024 = 4096000, whether it was estimated or read from the
                // file.
                if (file.length() > 12 * 1024 * 1024)
                { //12 M
                    originInfo.bitrate = estimateBitrate();
                }

                if(originInfo.bitrate > 4000 * 1024) {
                    originInfo.bitrate = 4000 * 1024;
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            Uri uri = Uri.parse(src);
            // Converts the millisecond duration to seconds for the transcode start and length.
            double duration = TimeFormatter.GetDuration(uri) / 1000.2f;

            this.outPutPath = dst;

            this.setBitrate(originInfo.bitrate);
            this.setStartTime(0.0);
            this.setDuration(duration);

            MediaMetadataRetriever retriver = new MediaMetadataRetriever();
            retriver.setDataSource(originInfo.filePath);
            int srcSizeW = Integer.parseInt(retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int srcSizeH = Integer.parseInt(retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Metadata values are parsed directly, so a missing key throws here, outside the try
            // above.
            int srcOrientation = Integer.parseInt(retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

            // For a quarter-turn, width and height are swapped so the scaling below uses the
            // displayed shape; 1920x1080 stored with rotation 90 is treated as 1080x1920.
            if (srcOrientation == 90 || srcOrientation == 270)
            { // 방향 회전
                int temp = srcSizeW;
                srcSizeW = srcSizeH;
                srcSizeH = temp;
            }

            // The longer side is limited to 1920 pixels. A 3840x2160 source scales by width to
            // 1920; a 1080x1920 portrait is left as is.
            if (srcSizeW > srcSizeH)
            {
                if (srcSizeW > 1920) this.setScaleWithWidth(1920);
            }
            else
            {
                if (srcSizeH > 1920) this.setScaleWithHeight(1920);
            }

            frameRate = TimeFormatter.GetFrameRate(Uri.parse(src));

            if (frameRate == -1) frameRate = 30; //알수없음 디폴트 30

            // With 30 fps and 60 s, totalFrames is 1800. A frame rate of 0 leaves it at 0, and
            // progress is then reported as -1.
            if (frameRate != 0)
                totalFrames = (int) (frameRate * duration);

        }

        @Override
        protected void onSuccess()
        {
            // encodingEnd runs only when a listener is set, so encoding stays true after a success
            // that has no listener.
            if (listener != null)
            {
                encodingEnd(outPutPath);
            }
        }

        @Override
        protected void onProgressChanged(int frames)
        {

            if (frameRate == 0)
            {
                if (listener != null)
                {
                    progress(-1);
                }
            }
            else
            {
                // Frame 900 of 1800 gives 900 / 1800.0 * 100 = 50.
                int progress = (int) (frames / (double) totalFrames * 100);
                if (listener != null)
                {
                    progress(progress);
                }
                LogUtil.debug(VideoEncodingManager.class.toString(), "progress = " + progress);
            }
        }
    }

    /**
     * 영상 정보
     */
    public class VideoInfo2
    {

        public String filePath;
        public float ratio;
        public int width;
        public int height;
        public int samplerate;
        public int bitrate;
        public int interval;
        public double duration;
        public Bitmap thumbnail;

        public VideoInfo2()
        {

        }

        /**
         * set. TimeFormatter 에서 duration 구해야 함.
         */
        public void setFilePath(String filePath)
        {
            this.duration = TimeFormatter.GetDuration(Uri.parse(filePath));
            this.filePath = filePath;
        }

        public VideoInfo2(int width, int height)
        {
            this.width = width;
            this.height = height;
            calculateRatio(width, height);
        }

        /**
         * The ratio is always the longer side over the shorter one, so it is at least 1; 1920x1080
         * gives about 1.78, and a square gives exactly 1.0.
         */
        private void calculateRatio(int width, int height)
        {
            if (width > height)
            {
                this.ratio = (float) width / (float) height;
            }
            else if (height > width)
            {
                this.ratio = (float) height / (float) width;
            }
            else
            {
                this.ratio = 1.0f;
            }
        }

        public Uri getFilePathForUri()
        {
            return Uri.parse(this.filePath);
        }

        public void setBitrate(int bitrate)
        {
            this.bitrate = bitrate;
        }

        public void setSamplerate(int samplerate)
        {
            this.samplerate = samplerate;
        }

        public void setInterval(int interval)
        {
            this.interval = interval;
        }

        public void setThumbnail(Bitmap thumbnail)
        {
            this.thumbnail = thumbnail;
        }
    }

    /**
     * Same steps as the one-argument form, but first stores extraInfo, which is later returned
     * through videoEncodingEnd. It is stored before the try, so it is kept even when reading the
     * metadata fails.
     */
    public void settingVideoInfo(String path, Object extraInfo)
    {

        try
        {
            this.extraInfo = extraInfo;

            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            originInfo = new VideoInfo2(thumb.getWidth(), thumb.getHeight());
            originInfo.setFilePath(path);
            originInfo.setThumbnail(thumb);
            originInfo.setBitrate(TimeFormatter.GetBitRate(originInfo.getFilePathForUri()));
            originInfo.setSamplerate(TimeFormatter.GetFrameRate(originInfo.getFilePathForUri()));
            originInfo.setInterval(TimeFormatter.GetIFrameInterval(originInfo.getFilePathForUri()));

            if (listener != null)
            {
                listener.videoThumnailParsing(thumb);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            originInfo = null;
        }
    }
}
