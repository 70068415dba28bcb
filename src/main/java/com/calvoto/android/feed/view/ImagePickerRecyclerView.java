/*
 * A plain subclass of GRecyclerView that only forwards its three constructors, so it can be
 * declared in layouts under its own type.
 */
package com.calvoto.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.calvoto.android.component.GRecyclerView;

public class ImagePickerRecyclerView extends GRecyclerView {

    public ImagePickerRecyclerView(Context context) {
        // Delegates with null attributes, which in turn passes a default style attribute of 0.
        this(context, null);
    }

    public ImagePickerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ImagePickerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
