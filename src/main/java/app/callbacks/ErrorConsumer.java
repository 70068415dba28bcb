/*
 * Single-method callback that receives only a SendBirdException, through onError.
 */
package app.callbacks;

import com.sendbird.android.SendBirdException;

public interface ErrorConsumer {
    void onError(SendBirdException error);
}
