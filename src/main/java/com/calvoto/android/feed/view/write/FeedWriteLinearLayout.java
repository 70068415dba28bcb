/*
 * Plain LinearLayout subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.calvoto.android.feed.view.write;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class FeedWriteLinearLayout extends LinearLayout {

    public FeedWriteLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
