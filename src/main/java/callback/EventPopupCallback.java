package callback;

import io.reactivex.functions.Action;

/**
 * Run once the event pop-up list has finished loading, whether the load succeeded or failed.
 */
public interface EventPopupCallback extends Action {
}
