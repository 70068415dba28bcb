/*
 * LinearLayout subclass that adds nothing of its own and only passes the XML inflation constructor
 * arguments to the superclass.
 */
package com.calvoto.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PlainLinearLayout extends LinearLayout {
    public PlainLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
