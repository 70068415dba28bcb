package com.calvoto.gzcomponentmodule.resources;

import com.calvoto.android.R;

/**
 * View ids of this module's screens.
 */
public final class Id {
    public static final int pickerContainer = R.id.pickerContainer;

    private Id() {}
}
