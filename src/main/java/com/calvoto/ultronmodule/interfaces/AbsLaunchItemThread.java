/*
 * Runs subclass work in doRun and, whether it returns or throws, counts down an optional
 * CountDownLatch, so a waiting thread can await completion once the latch is set before start.
 */
package com.calvoto.ultronmodule.interfaces;

import java.util.concurrent.CountDownLatch;

/**
 * 처리를 담당하고, CountdownLatch 를 사용할 수 있는 Thread
 */
public abstract class AbsLaunchItemThread extends Thread {

    private CountDownLatch cdl;

    @Override
    public void run() {
        try {
            doRun();
        } catch (Throwable e) {
            throw e;
        } finally {
            if(cdl != null) {
                cdl.countDown();
            }
        }
    }
    public abstract void doRun();

    public void setCountDownLatch(CountDownLatch cdl) {
        this.cdl = cdl;
    }
}
