/*
 * Lets an implementer react to two lifecycles: the whole process moving between foreground and
 * background, and the span in which any ConnectBaseActivity is started. registLifecycle drops any
 * earlier registration. It then takes or creates a process-level observer and an
 * activity-callbacks counter, and registers both. The two helpers live in the companion, so every
 * implementer shares one pair. Their lambdas call back into whichever implementer created them
 * first. isActiveConnectService reads the shared counter.
 */
package com.calvoto.android.connect

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvoto.android.connect.extension.toApplication
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import io.reactivex.subjects.BehaviorSubject

interface ConnecetServiceLifecycle {

    fun onStartConnectService()
    fun onFinishConnectService()
    /**
     * Returns false until registLifecycle has created the counter helper.
     */
    fun isActiveConnectService(): Boolean {
        return connectServiceLifecycleHelper?.isActive() ?: false
    }

    fun onForeground()
    fun onBackground()

    enum class ApplicationState {
        FOREGROUND,
        BACKGROUND
    }

    fun registLifecycle(context: Context) {
        // Unregistering first means a repeated call does not leave the helpers registered twice.
        unregistLifecycle(context)
        obtainAppLifecycle().regist()
        obtainConnectServiceLifecycle().regist(context)
    }

    fun unregistLifecycle(context: Context) {
        with(Companion) {
            appLifecycleHelper?.unregist()
            connectServiceLifecycleHelper?.unregist(context)
        }
    }

    class ConnectApplicationLifecycle(
        val onForeground: () -> Unit,
        val onBackground: () -> Unit
    ) : LifecycleObserver {

        private val stateSubject: BehaviorSubject<ApplicationState> = BehaviorSubject.create()

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForeground() {
            // The implementer's callback runs before the new state is published to the subject.
            onForeground.invoke()
            stateSubject.onNext(ApplicationState.FOREGROUND)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackground() {
            onBackground.invoke()
            stateSubject.onNext(ApplicationState.BACKGROUND)
        }

        fun regist() {
            val owner = ProcessLifecycleOwner.get()
            with(owner.lifecycle) {
                // Removal comes before adding so this instance ends up registered once, and any
                // failure during removal is ignored.
                runCatching {
                    removeObserver(this@ConnectApplicationLifecycle)
                }
                addObserver(this@ConnectApplicationLifecycle)
            }
        }
        fun unregist() {
            runCatching {
                val owner = ProcessLifecycleOwner.get()
                with(owner.lifecycle) {
                    removeObserver(this@ConnectApplicationLifecycle)
                }
            }
        }
    }

    class ConnectServiceLifecycle(
        val onStartConnectService: () -> Unit,
        val onFinishConnectService: () -> Unit
    ) : Application.ActivityLifecycleCallbacks {

        // Number of started ConnectBaseActivity instances
        private var activeCount = 0

        private fun withConnectBaseActivity(activity: Activity, block: (ConnectBaseActivity) -> Unit) {
            if (activity is ConnectBaseActivity) {
                block(activity)
            }
        }

        fun isActive(): Boolean {
            return activeCount > 0
        }

        /**
         * Fires only when no ConnectBaseActivity is started. For the first screen, the count is 0
         * at creation, so the start fires, and onActivityStarted then raises the count to 1. A
         * second screen created while the first is visible sees 1, so nothing fires.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            withConnectBaseActivity(activity) {
                if (activeCount == 0) { onStartConnectService() }
            }
        }

        /**
         * Fires only if no ConnectBaseActivity is still started. For example, the last screen is
         * stopped, taking the count from 1 to 0, and is then destroyed, so the finish fires.
         */
        override fun onActivityDestroyed(activity: Activity) {
            withConnectBaseActivity(activity) {
                if (activeCount == 0) { onFinishConnectService() }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            withConnectBaseActivity(activity) {
                activeCount++
            }
        }

        override fun onActivityStopped(activity: Activity) {
            withConnectBaseActivity(activity) {
                activeCount--
            }
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        fun regist(context: Context) {
            // If the context yields no Application, nothing is registered.
            context.toApplication()?.let {
                runCatching {
                    it.unregisterActivityLifecycleCallbacks(this)
                }
                it.registerActivityLifecycleCallbacks(this)
            }
        }

        fun unregist(context: Context) {
            runCatching {
                context.toApplication()?.unregisterActivityLifecycleCallbacks(this)
            }
        }
    }

    companion object {
        /**
         * These are process-wide shared state. They are set only by the obtain helpers, and
         * unregistLifecycle does not clear them.
         */
        var appLifecycleHelper: ConnectApplicationLifecycle? = null
        var connectServiceLifecycleHelper: ConnectServiceLifecycle? = null
    }

    private fun obtainAppLifecycle(): ConnectApplicationLifecycle {
        // An existing helper is reused unchanged, so a later implementer's own callbacks are not
        // wired in.
        return appLifecycleHelper ?: ConnectApplicationLifecycle(
            onForeground = {
                onForeground()
            },
            onBackground = {
                onBackground()
            }
        ).also {
            appLifecycleHelper = it
        }
    }

    private fun obtainConnectServiceLifecycle(): ConnectServiceLifecycle {
        return connectServiceLifecycleHelper ?: ConnectServiceLifecycle(
            onStartConnectService = {
                onStartConnectService()
            },
            onFinishConnectService = {
                onFinishConnectService()
            }
        ).also {
            connectServiceLifecycleHelper = it
        }
    }
}
