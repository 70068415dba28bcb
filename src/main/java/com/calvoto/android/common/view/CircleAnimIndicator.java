package com.calvoto.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots; the selected dot shows its own image and grows in with a short animation.
 */
public class CircleAnimIndicator extends LinearLayout {

    private int itemMargin = 10;
    private int animDuration = 250;
    private int defaultRes;
    private int selectedRes;
    private ImageView[] dots = new ImageView[0];

    public CircleAnimIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Space between the dots, in dp. */
    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    /** Length of the select animation, in milliseconds. */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Builds count dots drawn with defaultRes; the first is selected.
     */
    public void createDotPanel(int count, int defaultRes, int selectedRes) {
        this.defaultRes = defaultRes;
        this.selectedRes = selectedRes;
        removeAllViews();
        dots = new ImageView[count];
        int margin = Math.round(itemMargin * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : margin;
            dot.setImageResource(defaultRes);
            addView(dot, params);
            dots[i] = dot;
        }
        if (count > 0) {
            selectDot(0);
        }
    }

    /**
     * Marks the dot at position; positions outside the panel are ignored.
     */
    public void selectDot(int position) {
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = dots[i];
            if (i == position) {
                dot.setImageResource(selectedRes);
                dot.setScaleX(0.5f);
                dot.setScaleY(0.5f);
                dot.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();
            } else {
                dot.setImageResource(defaultRes);
                dot.animate().cancel();
                dot.setScaleX(1f);
                dot.setScaleY(1f);
            }
        }
    }
}
