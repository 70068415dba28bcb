/*
 * Single-method callback taking only a SendBirdException, the same shape as ExceptionCallback and
 * ExceptionHandler.
 */
package app.callbacks;

import com.sendbird.android.SendBirdException;

public interface ExceptionListener {
    void onResult(SendBirdException e);
}
