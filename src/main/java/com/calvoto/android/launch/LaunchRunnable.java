/*
 * The base class for launch steps. Each subclass's run() executes on a worker thread and reports
 * progress by sending START, FINISH, STOP or RETRY messages to a Handler on the main looper. That
 * Handler turns each message into a call on the LaunchRunnableListener, tagged with this step's
 * id. As a result, listener callbacks always run on the main thread, even though the work and
 * network callbacks may run elsewhere.
 */
package com.calvoto.android.launch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LaunchRunnable implements Runnable {
    Context context;
    int runnableId;

    LaunchRunnableListener listener;

    public static final int RUNNABLE_EXECUTE_START = 0;
    public static final int RUNNABLE_EXECUTE_FINISH = 1;
    public static final int RUNNABLE_EXECUTE_STOP = 2;
    public static final int RUNNABLE_EXECUTE_RETRY = 3;
    /**
     * The Handler is bound to the main looper, so it can be created and posted to from any thread,
     * and the listener is always called on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case RUNNABLE_EXECUTE_START:
                    if(listener != null) listener.startRunnable(runnableId);
                    break;
                case RUNNABLE_EXECUTE_FINISH :
                    if(listener != null) listener.finishRunnable(runnableId);
                    break;
                case RUNNABLE_EXECUTE_STOP:
                    if(listener != null) listener.stopRunnable(runnableId);
                    break;
                case RUNNABLE_EXECUTE_RETRY:
                    // RETRY carries no runnable id, unlike the other three messages.
                    if(listener != null) listener.retryReunnable();
                default:
            }
            super.handleMessage(msg);
        }
    };

    Handler getHandler(){
        return  handler;
    }

    public Context getContext(){
        return context;
    }

    public interface LaunchRunnableListener {
        void startRunnable(int runnableId);
        void finishRunnable(int runnableId);
        void stopRunnable(int runnableId);
        void retryReunnable();
    }

    public LaunchRunnable(Context context){
        this.context = context;
        // Without an id or a listener, every message is received but dropped, because each case
        // checks for a null listener.
        runnableId = -1;
        this.listener = null;
    }

    public LaunchRunnable(Context context, int runnableId, LaunchRunnableListener listener){
        this.context = context;
        this.runnableId = runnableId;
        this.listener = listener;
    }
}
