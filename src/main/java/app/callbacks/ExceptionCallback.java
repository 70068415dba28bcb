/*
 * Single-method callback taking only a SendBirdException, the same shape as ExceptionHandler and
 * ExceptionListener.
 */
package app.callbacks;

import com.sendbird.android.SendBirdException;

public interface ExceptionCallback {
    void onResult(SendBirdException e);
}
