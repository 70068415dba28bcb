// Stand-in for the native codec library that the nasmo player loads: registers the shadows that
// answer its native methods, so that Robolectric (the app's host here) instruments the
// com.calvoto.nasmo classes and sends their native calls to NativeCodec.
package gzffmpeg;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class NativeCodecShadowProvider implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        NativeCodec.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.calvoto.nasmo"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.asList(
                new AbstractMap.SimpleImmutableEntry<>("com.calvoto.nasmo.NasmoHelper", ShadowNasmoHelper.class.getName()),
                new AbstractMap.SimpleImmutableEntry<>("com.calvoto.nasmo.player.view.NasmoSurfaceView", ShadowNasmoSurfaceView.class.getName()));
    }
}
