/*
 * A process-wide, one-minute countdown for input errors. Its start time is kept in
 * PrefSmartLogin.startTimeStamp, so the countdown continues across calls. inputErrorRepeatTimer
 * works out the remaining seconds from that stamp and ticks once a second on a java.util.Timer
 * thread. Each tick is posted to the main thread as "00:ss" for the registered listener. Once the
 * count drops below zero, it clears the running flag and the stamp and calls timeOut. setListener
 * should be called before starting, or the updates are dropped.
 */
package com.calvoto.android.ui.smartlogin

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmartLoginInputErrorTimeManager {
    companion object{
        private var timer = Timer()
        private var listener:TimeListener? = null
        private var timerStarted = false
        fun inputErrorRepeatTimer() {
            // A fresh Timer is made on each start, because the previous one may already be
            // cancelled.
            timer = Timer()
            var lastTime = 60 // 60초 (1분)

            if (PrefSmartLogin.startTimeStamp == 0L) { // 처음 실행 일경우
                PrefSmartLogin.startTimeStamp = System.currentTimeMillis()
            }else{
                //현재 시간과 시작 시간을 뺀 시간값을 1초 단위로
                val duration = ((System.currentTimeMillis() - PrefSmartLogin.startTimeStamp) / 1000).toInt()
                // For example, if the timer started 15 s ago, lastTime becomes 60 − 15 = 45.
                lastTime -= duration
            }

            timer.schedule(object: TimerTask(){
                override fun run() {
                    // The decrement happens before display, and the first run has zero delay, so
                    // in the example above the first update shows "00:44".
                    lastTime--
                    val remainingTime = lastTime // 코루틴에서 사용할 남은 시간을 따로 저장 함
                    setTimerStart(true)
                    CoroutineScope(Dispatchers.Main).launch {
                        // This pads to two digits: 12 gives "00:12" and 9 gives "00:09".
                        if (remainingTime >= 10){
                            listener?.timeUpdate("00:"+ remainingTime)
                        }else if(remainingTime>=0){
                            listener?.timeUpdate("00:0"+ remainingTime)
                        }else{
                            cancel()
                            setTimerStart(false)
                            // Clearing the stamp makes the next start begin a full 60 seconds
                            // again.
                            PrefSmartLogin.startTimeStamp = 0L
                            CoroutineScope(Dispatchers.Main).launch {
                                listener?.timeOut()
                            }
                        }
                    }
                }
            },0,1000)
        }

        fun inputErrorRepeatTimerCancel() {
            // Only the Timer is stopped. timerStarted and the stored stamp are left as they are,
            // so isStart can still return true.
            timer.cancel()
        }

        /**
         * 입력 에러 타이머 시작 했는지?
         */
        fun isStart(): Boolean {
            val nowTimeStamp = System.currentTimeMillis()
            // If the stamp is 0, the duration is huge and the stamp is simply set to 0 again. If
            // it is 30 s old, true is returned. If it is 61 s old, the stamp is cleared and false
            // is returned. Exactly 60 s still counts as started.
            val duration = ((nowTimeStamp -  PrefSmartLogin.startTimeStamp ) / 1000).toInt()
              if (duration > 60){ // 60초(1분) 지났으면
                  PrefSmartLogin.startTimeStamp = 0
              }
            return PrefSmartLogin.startTimeStamp != 0L
        }

        /**
         * 카운트다운 타이머가 동작 중인지?
         */
        fun isTimerStart(): Boolean {
            // This flag is set true on every tick and false only when the countdown expires.
            return timerStarted
        }

        fun setListener(_listener:TimeListener) {
            listener = _listener
        }


        fun setTimerStart(timerStart:Boolean) {
            timerStarted = timerStart
        }

    }

    /**
     * Both callbacks are invoked from coroutines on Dispatchers.Main.
     */
    interface TimeListener{
        fun timeUpdate(time:String)
        fun timeOut()
    }
}
