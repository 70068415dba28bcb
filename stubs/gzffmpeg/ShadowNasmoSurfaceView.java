// Stand-in for the native codec library behind com.calvoto.nasmo.player.view.NasmoSurfaceView
// (libgzffmpeg): its native decode, seek and render methods, answered by NativeCodec under
// Robolectric. Rendering draws nothing (there is no GL surface); it moves the shown frame.
package gzffmpeg;

import android.graphics.Bitmap;

import com.calvoto.nasmo.OnDecodeListener;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(value = NasmoSurfaceView.class, isInAndroidSdk = false)
public class ShadowNasmoSurfaceView extends ShadowGLSurfaceView {

    private int renderedFrame = -1;

    /** The frame index last rendered, -1 before any. */
    public int getRenderedFrame() {
        return renderedFrame;
    }

    @Implementation
    protected void nativeDecodeAll(String videoPath, long availableMemBytes, String cacheDirPath, OnDecodeListener decodeListener) {
        NativeCodec.decodeAll(videoPath, decodeListener == null ? null : decodeListener::onProgress);
    }

    @Implementation
    protected void nativeSeekTo(String videoPath, int frameIndex) {
        NativeCodec.seek(videoPath, frameIndex);
    }

    @Implementation
    protected void nativeRender(String videoPath, int frameIndex, int rotation) {
        NativeCodec.seek(videoPath, frameIndex);
        NativeCodec.Clip clip = NativeCodec.clip(videoPath);
        renderedFrame = clip == null ? -1 : clip.current;
    }

    @Implementation
    protected void nativeRenderNext(String videoPath, int rotation) {
        renderedFrame = NativeCodec.next(videoPath);
    }

    @Implementation
    protected void nativeInvalidate(String videoPath, int rotation) {
        NativeCodec.Clip clip = NativeCodec.clip(videoPath);
        renderedFrame = clip == null ? -1 : clip.current;
    }

    @Implementation
    protected double nativeGetFrameDuration(String videoPath) {
        return NativeCodec.frameDuration(videoPath);
    }

    @Implementation
    protected Bitmap nativeGetBitmapWithFrameIndex(String videoPath, int frameIndex) {
        return NativeCodec.frameBitmap(videoPath, frameIndex);
    }
}
