/*
 * Generic callback that is handed a value of type T together with a SendBirdException.
 */
package app.callbacks;

import com.sendbird.android.SendBirdException;

public interface ResultCallback<T> {
    void onResult(T param, SendBirdException e);
}
