// Stand-in for greenfrvr hashtag-view: a row that shows one text per item of its data, wrapped
// onto as many lines as its width needs (each item's text comes from its transform, or toString).
package com.greenfrvr.hashtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class HashtagView extends FlexboxLayout {
    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

    private final List<Object> data = new ArrayList<>();

    public HashtagView(Context context) {
        this(context, null);
    }

    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public <T> void setData(List<T> list) {
        setData(list, item -> String.valueOf(item));
    }

    public <T> void setData(List<T> list, DataTransform<T> transform) {
        removeAllViews();
        data.clear();
        if (list == null) return;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (T item : list) {
            data.add(item);
            TextView tag = new TextView(getContext());
            tag.setText(transform.prepare(item));
            tag.setPadding(pad, pad, pad, pad);
            addView(tag);
        }
    }

    public List<Object> getData() {
        return new ArrayList<>(data);
    }
}
