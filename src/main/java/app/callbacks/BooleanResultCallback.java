/*
 * Single-method callback that is handed a Boolean value together with a SendBirdException.
 */
package app.callbacks;

import com.sendbird.android.SendBirdException;

public interface BooleanResultCallback {
    void onResult(Boolean value, SendBirdException e);
}
