package com.calvoto.android.support.video.recoding.videoencoding;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnEncodeListener;

import java.io.File;

/**
 * Shared video converter: re-encodes a source video at the frame size of its origin info and the
 * bitrate set, through the nasmo codec, reporting progress and the end to its listener.
 */
public class VideoConverter
{
    public interface VideoConverterListener
    {
        /** The converted file's path, or null when the conversion failed or was interrupted. */
        void encodingEnd(String path);

        void progress(int progress);
    }

    private static VideoConverter instance;

    private VideoConverterListener listener;
    private VideoEncodingManager.VideoInfo2 originInfo;
    private int bitrate;
    private volatile boolean interrupted;
    private volatile String source;

    public static synchronized VideoConverter getInstance()
    {
        if (instance == null)
        {
            instance = new VideoConverter();
        }
        return instance;
    }

    public void setListener(VideoConverterListener listener)
    {
        this.listener = listener;
    }

    public void setOriginInfo(VideoEncodingManager.VideoInfo2 originInfo)
    {
        this.originInfo = originInfo;
    }

    public void setBitrate(int bitrate)
    {
        this.bitrate = bitrate;
    }

    /** Stops a conversion under way; a new conversion clears it only through setInterrupt(false). */
    public void setInterrupt(Boolean interrupted)
    {
        this.interrupted = interrupted != null && interrupted;
        String running = source;
        if (this.interrupted && running != null)
        {
            NasmoHelper.cancel(running);
        }
    }

    /** Converts src into dst; true when dst holds the converted video. */
    public boolean convertVideo(String src, String dst)
    {
        if (interrupted || originInfo == null)
        {
            end(null);
            return false;
        }
        source = src;
        try
        {
            NasmoHelper.loadLibraries();
            NasmoHelper.encode(src, dst, originInfo.width, originInfo.height, bitrate, new OnEncodeListener()
            {
                @Override
                public void onProgress(int progress)
                {
                    if (!interrupted && listener != null)
                    {
                        listener.progress(progress);
                    }
                }
            });
        }
        finally
        {
            source = null;
        }
        File out = new File(dst);
        boolean success = !interrupted && out.isFile() && out.length() > 0;
        end(success ? dst : null);
        return success;
    }

    private void end(String path)
    {
        if (listener != null)
        {
            listener.encodingEnd(path);
        }
    }
}
