/*
 * Abstract handler whose lifecycle hooks default to doing nothing; subclasses must implement
 * onStart and execute, which is given a StepListener.
 */
package app.callbacks;

import com.sendbird.android.SendBirdException;

public abstract class EventHandlerBase {
    public void onCleared() { }
    public void onFinished(){ }
    public void onError(SendBirdException e) { }
    public abstract void onStart();
    public abstract void execute(StepListener stepListener);
}
