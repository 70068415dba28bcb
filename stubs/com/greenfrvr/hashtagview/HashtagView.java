// Stand-in for the greenfrvr hashtag-view library (not served): a wrapping row of tags, one text
// view a tag, with the members the app calls (setData with or without a transform).
package com.greenfrvr.hashtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class HashtagView extends FlexboxLayout {

    /** Turns a data item into the text its tag shows. */
    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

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
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (T item : list) {
            TextView tag = new TextView(getContext());
            tag.setText(transform.prepare(item));
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            tag.setTag(item);
            addView(tag);
        }
    }
}
