package trimmer;

import android.net.Uri;

/** What the video trimmer reports about a trim: its start, its result file, a cancel, an error. */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void getResult(final Uri uri);

    void cancelAction();

    void onError(final String message);
}
