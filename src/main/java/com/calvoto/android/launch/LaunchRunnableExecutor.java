/*
 * A list of launch steps run in order. next() removes the head and starts it on a new thread, and
 * returns false once the list is empty.
 */
package com.calvoto.android.launch;

import java.util.ArrayList;

public class LaunchRunnableExecutor extends ArrayList<LaunchRunnable> {
    public boolean next(){
        boolean isNext = false;
        try{
            // On an empty list, remove(0) throws; the empty catch turns that into a false return.
            LaunchRunnable run = remove(0);
            Thread t = new Thread(run);
            t.start();
            isNext = true;
        }catch(Exception e){}
        return isNext;
    }
}
