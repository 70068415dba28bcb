/*
 * Plays video at a fixed size that it sets itself and reports playback times as text. Until the
 * video reports its size, onMeasure uses default pixel sizes derived from 720 and 510. Once the
 * player is prepared, the view stores the total length as text, marks itself ready, and calls the
 * listener. When the video reports its size, the view scales it to fit the display and replaces
 * its own layout params.
 */
package com.calvoto.android.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calvoto.android.support.fileupload.Util.UiUtil;

public class DurationVideoView extends VideoView{

    /**
     * Optional; each callback checks for null before using it.
     */
    OnDurationListener durationListener;

    /**
     * container Width
     */
    private int measuredWidth;
    /**
     * container height
     */
    private int measuredHeight;

    private int defaultWidth;
    private int defaultHeight;

    private final int resizeOffset = 150;
    private Handler handler;

    public DurationVideoView(Context context) {
        this(context, null);
    }

    public DurationVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DurationVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handler = new Handler();
        defaultWidth = UiUtil.getPxSizeFromProperty(getContext(), "720");
        measuredWidth = defaultWidth;

        defaultHeight = UiUtil.getPxSizeFromProperty(getContext(), "510");
        measuredHeight = defaultHeight;

        // Preparation is the first point where the duration and the size listener can be read from
        // the MediaPlayer.
        setOnPreparedListener(preparedListener);
    }

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            resizeToVideo(width, height);
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The size listener is registered only after preparation, so no resize happens before
            // this point.
            mp.setOnVideoSizeChangedListener(videoSizeListener);
            prepared = true;

            // The hours are subtracted but never printed; for example, 3725 seconds gives hour 1,
            // minute 2, second 5 and the text "02:05".
            int duration = mp.getDuration()/1000;
            int langthHour = duration / 3600;
            int langthMin = (duration / 60) - (langthHour*60);
            endDuration = String.format("%02d:%02d", langthMin, (duration - (langthHour*3600) - (langthMin*60)));

            if (durationListener != null){
                durationListener.OnDurationGetListener();
            }
        }
    };

    private void resizeToVideo(int width, int height){

        // 디바이스의 사이즈를 구한다.
        float rWidth = 1;

        DisplayMetrics devicedisplay = getResources().getDisplayMetrics();
        if(devicedisplay != null){
            boolean isDeviceRotate = width > height;

            // The longer side of the video is scaled to match the same side of the display; for
            // example, 1280x720 on a screen 1080 pixels wide gives a ratio of 0.84375 and a size
            // of 1080x607.
            rWidth = (isDeviceRotate ? devicedisplay.widthPixels: devicedisplay.heightPixels) / (float)(isDeviceRotate ? width : height);
        }
        measuredWidth = (int) (width * rWidth);
        measuredHeight = (int) (height * rWidth);

        // New RelativeLayout params replace the current ones, and the sizes computed above are
        // also kept for onMeasure.
        setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredHeight));

        if (durationListener != null){
            // The listener receives the original video size, not the scaled one.
            durationListener.videoViewResize(width,height);
        }
    }

    private boolean prepared;
    private String endDuration;
    private String currentDuration;
    public String getGetTimeFomattedCurrentDutation(){
        // getCurrentPosition is in milliseconds, so it is reduced to whole seconds before
        // formatting.
        int now = getCurrentPosition()/1000;
        int nowlangthHour = now / 3600;
        int nowlangthMin = (now / 60) - (nowlangthHour * 60);

        currentDuration = String.format("%02d:%02d", nowlangthMin, (now - (nowlangthHour*3600) - (nowlangthMin*60)));

        return currentDuration;
    }

    /**
     * Unlike the method above, this one expects the time already in seconds.
     */
    public String getGetTimeFomattedCurrentDutation(int time){
        int now = time;
        int nowlangthHour = now / 3600;
        int nowlangthMin = (now / 60) - (nowlangthHour * 60);

        currentDuration = String.format("%02d:%02d", nowlangthMin, (now - (nowlangthHour*3600) - (nowlangthMin*60)));

        return currentDuration;
    }

    public String getGetTimeFomattedEndDutation(){

        return endDuration;
    }

    public boolean isReady(){

        return prepared;
    }

    public void setOnDurationGetListner(OnDurationListener durationListener){
        this.durationListener = durationListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, and the stored width and height are always used.
        setMeasuredDimension(measuredWidth,measuredHeight);
    }

    public interface OnDurationListener{
        void OnDurationGetListener();
        void videoViewResize(int oriWidth,int oriHeight);
        void playError();
    }
}
