/*
 * Each constant repeats an id from the app's R.layout, so module code names these layouts through
 * this class.
 */
package com.calvoto.gzcomponentmodule.resources;

import com.calvoto.android.R;

/**
 * Layouts of this module's picker screens.
 */
public final class Layout2 {
    public static final int activityPicturePicker = R.layout.activity_picture_picker;
    public static final int activityVideoPicker = R.layout.activity_video_picker;
    public static final int mediaPicker = R.layout.media_picker;

    private Layout2() {}
}
