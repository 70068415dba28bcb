/*
 * Cuts a segment from a video with an ffmpeg trim task and forwards start, progress and finish
 * events to an optional listener. The times given to the constructor are turned into a start
 * offset and a length in seconds.
 */
package com.calvoto.android.support.video.recoding.videoencoding;

import com.calvoto.nasmo.utils.FfmpegTrimTask;

public class VideoTrimmer {

    TrimListener listener;

    String sourcePath;
    String destPath;

    double startSec;
    double durationSec;

    public interface TrimListener {
        void start();
        void onProgress(int progress);
        void onFinish();
    }

    public VideoTrimmer(String src, String dst, double startTime, double endTime, TrimListener listener) {
        this.sourcePath = src;
        this.destPath = dst;
        // Both times are divided by 1000; start 1500 and end 6500 give a start of 1.5 and a
        // duration of 5.0.
        this.startSec = startTime / 1000.0;
        this.durationSec = (endTime - startTime) / 1000.0;
        this.listener = listener;
    }

    public void trimStart () {

        TrimTask task = new TrimTask(sourcePath, destPath);

        task.setStartTime(startSec);
        task.setDuratioon(durationSec);

        task.execute();
    }

    class TrimTask extends FfmpegTrimTask {

        public TrimTask(String src, String des) {
            super(src, des);
            if(listener != null) {
                // The start callback fires when the task is built, before execute runs.
                listener.start();
            }
        }

        @Override
        protected void onSuccess() {
            if(listener != null) {
                listener.onFinish();
            }
        }

        @Override
        protected void onProgressChanged(int progress) {
            if(listener != null) {
                listener.onProgress(progress);
            }
        }
    }

}
