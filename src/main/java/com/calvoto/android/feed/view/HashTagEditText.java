/*
 * An edit text that hands key-up events reaching it before the input method to an optional
 * listener. The listener's boolean result decides whether the event is consumed; without a
 * listener, the default pre-IME handling applies.
 */
package com.calvoto.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class HashTagEditText extends AppCompatEditText {
    public HashTagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface BackKeyListener {
        public boolean onBackKeyListener();
    }

    BackKeyListener backKeyListener;

    public HashTagEditText(Context context) {
        this(context, null);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is passed on, and the key code is not checked, so any key's release
        // reaches the listener; down events return false and stay unconsumed.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (backKeyListener != null) {
            return backKeyListener.onBackKeyListener();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public HashTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
