/*
 * Reports that a step succeeded, or that it failed along with a message string.
 */
package app.callbacks;

public interface StepListener {
    void onSuccess();
    void onFailure(String msg);
}
