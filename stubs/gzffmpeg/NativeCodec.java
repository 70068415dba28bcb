// Stand-in for the native video codec (libgzffmpeg and the ffmpeg libraries it links) that
// com.calvoto.nasmo.NasmoHelper loads: no real decoding or encoding. It reads what an MP4 file's
// headers say (frame size, rotation, frame count, duration), hands out frames as plain bitmaps,
// and "encodes" by copying the input to the output while it reports the progress.
package gzffmpeg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calvoto.nasmo.player.manager.VideoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeCodec {

    /** What the codec keeps of an opened video, by its path. */
    static final class Clip {
        int width, height, rotate, frameCount;
        float fps;
        double durationSec;
        int timescale;
        volatile int current;
    }

    /** Progress sink: percent 0..100 of a copy; frames written of a command line. */
    interface Progress {
        void onProgress(int percent);
    }

    private static final Map<String, Clip> clips = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> cancelled = new ConcurrentHashMap<>();

    private NativeCodec() {}

    static void reset() {
        clips.clear();
        cancelled.clear();
    }

    /**
     * Opens a video: fills the info and returns its duration in ms, or -1 when the file is
     * missing or empty.
     */
    static long open(String path, VideoInfo info) {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return -1;
        }
        Clip clip = probe(file);
        clips.put(path, clip);
        cancelled.remove(path);
        info.setVideoPath(path);
        info.setFrameWidth(clip.width);
        info.setFrameHeight(clip.height);
        info.setRotate(clip.rotate);
        info.setFrameCount(clip.frameCount);
        info.setFps(clip.fps);
        info.setDuration(clip.durationSec);
        info.setTimeBase(1f / clip.timescale);
        return Math.max(1, (long) (clip.durationSec * 1000));
    }

    static Clip clip(String path) {
        return path == null ? null : clips.get(path);
    }

    static void close(String path) {
        clips.remove(path);
    }

    static void cancel(String path) {
        cancelled.put(path, Boolean.TRUE);
    }

    static boolean isCancelled(String path) {
        return path != null && cancelled.containsKey(path);
    }

    /** "Decodes" every frame of an opened video, reporting each one as (decoded, total). */
    static void decodeAll(String path, DecodeProgress listener) {
        Clip clip = clips.get(path);
        if (clip == null) {
            return;
        }
        for (int i = 1; i <= clip.frameCount && !isCancelled(path); i++) {
            if (listener != null) {
                listener.onProgress(i, clip.frameCount);
            }
        }
    }

    interface DecodeProgress {
        void onProgress(int current, int total);
    }

    static void seek(String path, int frameIndex) {
        Clip clip = clips.get(path);
        if (clip != null) {
            clip.current = Math.max(0, Math.min(frameIndex, clip.frameCount - 1));
        }
    }

    /** Shows the next frame, wrapping at the end; returns its index, -1 when nothing is open. */
    static int next(String path) {
        Clip clip = clips.get(path);
        if (clip == null) {
            return -1;
        }
        clip.current = (clip.current + 1) % Math.max(1, clip.frameCount);
        return clip.current;
    }

    static double frameDuration(String path) {
        Clip clip = clips.get(path);
        return clip == null || clip.fps <= 0 ? 0 : 1.0 / clip.fps;
    }

    /** A frame as a bitmap of the video's size, one colour that moves along the hue circle. */
    static Bitmap frameBitmap(String path, int frameIndex) {
        Clip clip = clips.get(path);
        if (clip == null || frameIndex < 0 || frameIndex >= clip.frameCount) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(clip.width, clip.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[]{360f * frameIndex / clip.frameCount, 0.6f, 0.8f}));
        return bitmap;
    }

    /**
     * Runs an ffmpeg command line: the file after -i is written to the last argument, reporting as
     * ffmpeg does the frames written so far (of those from -ss on, for -t seconds).
     */
    static void execute(String command, Progress progress) {
        List<String> args = split(command);
        int i = args.indexOf("-i");
        if (i < 0 || i + 1 >= args.size() || args.size() < i + 3) {
            return;
        }
        Clip clip = probe(new File(args.get(i + 1)));
        double start = seconds(args, "-ss", 0), length = seconds(args, "-t", clip.durationSec);
        int frames = (int) Math.max(0, Math.min(clip.frameCount - start * clip.fps, length * clip.fps));
        copy(args.get(i + 1), args.get(args.size() - 1), progress == null ? null : percent -> progress.onProgress(frames * percent / 100));
    }

    /** The seconds given after an option, or the fallback. */
    private static double seconds(List<String> args, String option, double fallback) {
        int at = args.indexOf(option);
        try {
            return at < 0 || at + 1 >= args.size() ? fallback : Double.parseDouble(args.get(at + 1));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Writes the input to the output, reporting percent done; stops when the input is cancelled. */
    static boolean copy(String input, String output, Progress progress) {
        File in = new File(input);
        File out = new File(output);
        if (!in.isFile()) {
            return false;
        }
        cancelled.remove(input);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        long total = Math.max(1, in.length());
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            int n;
            while ((n = is.read(buffer)) > 0) {
                if (isCancelled(input)) {
                    os.close();
                    out.delete();
                    return false;
                }
                os.write(buffer, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent && progress != null) {
                    progress.onProgress(percent);
                }
                lastPercent = percent;
            }
        } catch (IOException e) {
            out.delete();
            return false;
        }
        return true;
    }

    /** Splits a command line on blanks; single quotes keep blanks inside one argument. */
    static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false, any = false;
        for (char c : command.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) args.add(cur.toString());
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) args.add(cur.toString());
        return args;
    }

    // ---------------------------------------------------------------- MP4 headers

    /**
     * Reads the first video track of an MP4 (tkhd size and matrix, mdhd time scale and duration,
     * stts sample count). A file that is no MP4 is taken as 30 fps, 640x360, a frame per 2 KB.
     */
    static Clip probe(File file) {
        Clip clip = new Clip();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            walk(raf, 0, raf.length(), clip, new Track());
        } catch (IOException | RuntimeException ignored) {
        }
        if (clip.frameCount <= 0 || clip.width <= 0 || clip.height <= 0) {
            clip.width = 640;
            clip.height = 360;
            clip.rotate = 0;
            clip.timescale = 30;
            clip.frameCount = (int) Math.max(1, Math.min(900, file.length() / 2048));
            clip.fps = 30;
            clip.durationSec = clip.frameCount / 30.0;
        }
        return clip;
    }

    private static final class Track {
        int width, height, rotate, timescale, samples;
        long duration;
        boolean video;
    }

    private static void walk(RandomAccessFile raf, long start, long end, Clip clip, Track track) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            raf.seek(pos);
            long size = raf.readInt() & 0xffffffffL;
            String type = type(raf.readInt());
            long header = 8;
            if (size == 1) {
                size = raf.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) {
                return;
            }
            long body = pos + header;
            switch (type) {
                case "moov": case "mdia": case "minf": case "stbl":
                    walk(raf, body, pos + size, clip, track);
                    break;
                case "trak": {
                    Track t = new Track();
                    walk(raf, body, pos + size, clip, t);
                    if (t.video && clip.frameCount == 0 && t.samples > 0) {
                        clip.width = t.width;
                        clip.height = t.height;
                        clip.rotate = t.rotate;
                        clip.frameCount = t.samples;
                        clip.timescale = t.timescale > 0 ? t.timescale : 1000;
                        clip.durationSec = (double) t.duration / clip.timescale;
                        clip.fps = clip.durationSec > 0 ? (float) (t.samples / clip.durationSec) : 30f;
                    }
                    break;
                }
                case "tkhd": {
                    raf.seek(body);
                    int version = raf.readUnsignedByte();
                    raf.seek(body + 4 + (version == 1 ? 32 : 20) + 16);
                    int[] m = new int[9];
                    for (int i = 0; i < 9; i++) m[i] = raf.readInt();
                    track.width = raf.readInt() >> 16;
                    track.height = raf.readInt() >> 16;
                    if (m[0] == 0 && m[1] == 0x10000) track.rotate = 90;
                    else if (m[0] == -0x10000 && m[1] == 0) track.rotate = 180;
                    else if (m[0] == 0 && m[1] == -0x10000) track.rotate = 270;
                    break;
                }
                case "mdhd": {
                    raf.seek(body);
                    int version = raf.readUnsignedByte();
                    raf.seek(body + 4 + (version == 1 ? 16 : 8));
                    track.timescale = raf.readInt();
                    track.duration = version == 1 ? raf.readLong() : raf.readInt() & 0xffffffffL;
                    break;
                }
                case "hdlr":
                    raf.seek(body + 8);
                    track.video = "vide".equals(type(raf.readInt()));
                    break;
                case "stts": {
                    raf.seek(body + 4);
                    long entries = raf.readInt() & 0xffffffffL;
                    for (long i = 0; i < entries; i++) {
                        track.samples += raf.readInt();
                        raf.readInt();
                    }
                    break;
                }
                default:
                    break;
            }
            pos += size;
        }
    }

    private static String type(int v) {
        return new String(new char[]{(char) (v >>> 24 & 0xff), (char) (v >>> 16 & 0xff), (char) (v >>> 8 & 0xff), (char) (v & 0xff)});
    }
}
