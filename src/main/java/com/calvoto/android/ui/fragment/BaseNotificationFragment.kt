/*
 * Passes in-app broadcasts with the action "action_notification" to subclasses through update,
 * using a receiver that is registered as not exported each time the view is created and
 * unregistered when the view is destroyed. The receiver reads the string extras "id" and "data"
 * and drops intents that have no id. It passes data parsed as a JSON element, or null when data is
 * missing or empty.
 */
package com.calvoto.android.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.gson.JsonElement
import com.google.gson.JsonParser

abstract class BaseNotificationFragment : BaseFragment2() {

    /**
     * lateinit and assigned in onViewCreated, and onDestroyView relies on it having been set by
     * then.
     */
    private lateinit var notificationReceiver: NotificationReceiver

    abstract fun update(id: String, data: JsonElement?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        notificationReceiver = NotificationReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_notification")
        context?.let {
            ContextCompat.registerReceiver(
                it,
                notificationReceiver,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so each view lifetime has its own
        // receiver.
        context?.unregisterReceiver(notificationReceiver)
    }

    inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any failure, including a JsonSyntaxException from malformed data, is caught and only
            // printed, so a bad broadcast never reaches update.
            try {
                val action = intent?.action ?: return
                when (action) {
                    "action_notification" -> {
                        val id = intent?.getStringExtra("id")
                        val data = intent?.getStringExtra("data")
                        if (id.isNullOrEmpty()) return
                        when{
                            data.isNullOrEmpty() -> {
                                update(id, null)
                            }
                            else -> {
                                update(id, JsonParser().parse(data))
                            }
                        }

                    }
                }

            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

}
