/*
 * Single-method callback taking only a SendBirdException, the same shape as ExceptionCallback and
 * ExceptionListener.
 */
package app.callbacks;

import com.sendbird.android.SendBirdException;

public interface ExceptionHandler {
    void onResult(SendBirdException e);
}
