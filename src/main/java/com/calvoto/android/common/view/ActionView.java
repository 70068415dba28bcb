/*
 * Holds an icon view and a text view centred on top of each other, both hidden at first. setIcon
 * and setText each show their own view and hide the other, so the last call decides what the
 * button shows. The menu item is only stored here for whoever owns the button.
 */
package com.calvoto.android.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One button of the toolbar, shown as the action view of a menu item: an icon or a word.
 */
public class ActionView extends FrameLayout {

    /** When set, ActionViewManager uses it as the id of the menu item. */
    public Integer badgeCount = null;

    private MenuItem menuItem;
    private final ImageView iconView;
    private final TextView textView;

    public static ActionView createInstance(Context context) {
        return new ActionView(context);
    }

    public ActionView(Context context) {
        super(context);
        // Twelve dp turned into pixels for this screen, used for both side paddings and, times
        // four, for a minimum width of 48 dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setMinimumWidth(padding * 4);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Makes the frame itself take touches, as the target of the button's clicks.
        setClickable(true);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    /**
     * A disabled button is dimmed and takes no clicks.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children get the same state so any state-dependent drawables or text colours follow
        // the frame; the 0.4 alpha dims the whole button, icon and text alike.
        iconView.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
