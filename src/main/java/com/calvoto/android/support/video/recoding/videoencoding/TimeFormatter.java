/*
 * Reads facts about a video file and formats playback times, with every method static and no
 * shared state. Each reader opens its own MediaMetadataRetriever or MediaExtractor on the path
 * from pathOf, catches failures, and returns a fallback value (0, -1 or 1) instead of throwing.
 * RotateVideo copies every track sample by sample into an MP4 muxer without re-encoding, and
 * changes only the orientation hint. On failure it returns the source path.
 */
package com.calvoto.android.support.video.recoding.videoencoding;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Times and facts of a video file: playback time as text, and the duration, rotation, bit rate,
 * frame rate and key-frame interval read from the file; a rotated video is written out again with
 * the rotation applied as its orientation.
 */
public class TimeFormatter {

    /** "m:ss", or "h:mm:ss" from an hour on, of a time in milliseconds. */
    public static String stringForTime(int timeMs) {
        // Integer division drops the part below one second. For example, 3,725,400 ms gives 3725
        // s, which is 1 h, 2 min, 5 s, shown as "1:02:05". 65,999 ms gives 65 s, shown as "1:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        // Taking the minutes mod 60 leaves the whole hours to the hours field, so minutes stay in
        // 0..59 once an hour is shown.
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * getPath is null for opaque URIs, and then the whole URI string is given to the data source.
     */
    private static String pathOf(Uri uri) {
        return uri.getPath() != null ? uri.getPath() : uri.toString();
    }

    /**
     * Returns the raw metadata string, or null when the source can't be opened or has no such key.
     * The retriever is released on every path, and an exception from release is swallowed so it
     * can't replace the result.
     */
    private static String metadata(Uri uri, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(pathOf(uri));
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Trims before parsing, so surrounding whitespace is tolerated. Null or non-numeric text gives
     * the fallback.
     */
    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Duration in milliseconds; 0 when it can't be read. */
    public static long GetDuration(Uri uri) {
        String value = metadata(uri, MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // Parsed as long so that long durations in milliseconds can't overflow an int.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Rotation in degrees (0, 90, 180, 270). */
    public static int GetRotation(Uri uri) {
        return intOf(metadata(uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
    }

    public static int GetBitRate(Uri uri) {
        // -1 marks an unknown bit rate. Rotation uses 0 instead, because 0 is itself a normal
        // rotation.
        return intOf(metadata(uri, MediaMetadataRetriever.METADATA_KEY_BITRATE), -1);
    }

    /**
     * Returns the format of the first track whose MIME type starts with "video/", skipping audio
     * and other tracks. Returns null when there is no such track or the file can't be opened.
     */
    private static MediaFormat videoFormat(Uri uri) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(pathOf(uri));
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) return format;
            }
        } catch (Exception ignored) {
        } finally {
            extractor.release();
        }
        return null;
    }

    /** Frames a second; -1 when the file doesn't say. */
    public static int GetFrameRate(Uri uri) {
        MediaFormat format = videoFormat(uri);
        // containsKey is checked first because MediaFormat.getInteger throws on a missing key.
        return format != null && format.containsKey(MediaFormat.KEY_FRAME_RATE)
                ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : -1;
    }

    /** Seconds between key frames; 1 when the file doesn't say. */
    public static int GetIFrameInterval(Uri uri) {
        MediaFormat format = videoFormat(uri);
        return format != null && format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)
                ? format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL) : 1;
    }

    /**
     * Writes the video again beside the source with the rotation as its orientation and returns the
     * new file's path; the source path when it can't be written.
     */
    public static String RotateVideo(Uri uri, int rotation) {
        String src = pathOf(uri);
        // The output goes in the source's directory, named with the current time in milliseconds,
        // so repeated rotations don't overwrite each other.
        File out = new File(new File(src).getParentFile(), "rotated_" + System.currentTimeMillis() + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] tracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any track declares, so
            // each sample fits the buffer. A track declaring 2,097,152 raises it to 2 MiB; one
            // declaring 500,000 leaves it at 1 MiB.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so the extractor returns the samples of all tracks in
                // time order. getSampleTrackIndex then says which track each sample belongs to.
                extractor.selectTrack(i);
                // tracks maps each extractor track index to the muxer track index returned for it.
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // The hint must be set before start. It stores the rotation in the container and
            // leaves the pixels unchanged. MediaMuxer rejects degrees other than 0, 90, 180 and
            // 270, which lands in the catch and returns the source path.
            muxer.setOrientationHint(rotation);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                // A negative size means there are no samples left, which ends the copy.
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) break;
                info.presentationTimeUs = extractor.getSampleTime();
                // The extractor's sync flag becomes the codec key-frame flag, so the muxer marks
                // the same sync samples.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop finishes writing the MP4. Only after it succeeds is the new path returned.
            muxer.stop();
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
