/*
 * Vertical LinearLayout whose init creates an upload progress panel and a GZRecyclerView and
 * stores them in fields; init does not add either as a child.
 */
package com.calvoto.gzcomponentmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class GZVideoUploadListLayout extends LinearLayout {

    GZVideoUploadProgressBarLayout progressBarLayout;
    GZRecyclerView recyclerView;

    public GZVideoUploadListLayout(Context context) {
        // The one-argument constructor calls the superclass directly, so init runs only
        // with the two- and three-argument constructors.
        super(context, null);
    }

    public GZVideoUploadListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GZVideoUploadListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // The panel casts this context to Activity, so an Activity context is required.
        progressBarLayout = new GZVideoUploadProgressBarLayout(context);

        recyclerView = new GZRecyclerView(context);
    }
}
