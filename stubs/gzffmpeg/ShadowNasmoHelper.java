// Stand-in for the native codec library that com.calvoto.nasmo.NasmoHelper loads (libgzffmpeg):
// its static native methods, answered by NativeCodec under Robolectric, the host that runs the app.
package gzffmpeg;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnEncodeListener;
import com.calvoto.nasmo.OnExcuteListener;
import com.calvoto.nasmo.player.manager.VideoInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NasmoHelper.class, isInAndroidSdk = false)
public class ShadowNasmoHelper {

    @Implementation
    protected static long nativeInit(String videoPath, VideoInfo videoInfo) {
        return NativeCodec.open(videoPath, videoInfo);
    }

    @Implementation
    protected static void nativeDealloc(String videoPath) {
        NativeCodec.close(videoPath);
    }

    @Implementation
    protected static void nativeCancel(String inputPath) {
        NativeCodec.cancel(inputPath);
    }

    @Implementation
    protected static void nativeEncode(String input, String output, int wImage, int hImage, int nBitrate, OnEncodeListener listener) {
        NativeCodec.copy(input, output, listener == null ? null : listener::onProgress);
    }

    @Implementation
    protected static void nativeEncode2(String input, String output, double zoomX, double zoomY, int wImage, int hImage, int nBitrate, OnEncodeListener listener) {
        NativeCodec.copy(input, output, listener == null ? null : listener::onProgress);
    }

    @Implementation
    protected static void nativeExecute(String cmd) {
        NativeCodec.execute(cmd, null);
    }

    @Implementation
    protected static void nativeExecuteWithCallback(String cmd, OnExcuteListener listener) {
        NativeCodec.execute(cmd, listener == null ? null : listener::onProgress);
    }

    @Implementation
    protected static void nativeWatermark(String input, String output, String watermark, int time, OnEncodeListener listener) {
        NativeCodec.copy(input, output, listener == null ? null : listener::onProgress);
    }
}
