/*
 * Hides or shows the soft keyboard for a given EditText. The system InputMethodManager is fetched
 * once in the constructor and reused for every call on this instance.
 */
package com.calvoto.android.support;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {
    Context context;
    InputMethodManager inputMethodManager;
    public KeyboardHelper(Context context) {
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hide(EditText editText) {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void show(EditText editText) {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
