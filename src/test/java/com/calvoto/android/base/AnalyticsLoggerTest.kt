/*
 * Checks AnalyticsLogger's batching through a sink that records what it receives. The logger is
 * set to a batch size of 2 and a 300-second flush interval, and three logged events must arrive as
 * a batch of 2 at once and a batch of 1 after the interval. The main looper's clock is moved
 * forward to fire the timed flush. The delivered events are then serialized with Gson so their
 * fields can be read by name.
 */
package com.calvoto.android.base

import analytics.AnalyticsLogger
import analytics.EventData
import android.os.Looper
import com.calvoto.logger.GLoggerEvent
import com.calvoto.logger.LoggerConfig
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnalyticsLoggerTest {

    @Test
    fun loggedEventsReachTheSinkInBatches() {
        val context = RuntimeEnvironment.getApplication()
        val batches = mutableListOf<List<GLoggerEvent>>()
        // The sink stores a copy of each delivered list, so later changes to that list cannot
        // alter what was recorded.
        AnalyticsLogger.getInstance().initLogger(
            LoggerConfig().setSink { batches.add(ArrayList(it)) }.setBatchSize(2).setFlushIntervalSeconds(300)
        )

        AnalyticsLogger.logEvent(context, "GolfFriend", "Request")
        assertEquals(0, batches.size)
        // The second event fills the batch, which goes out at once.
        AnalyticsLogger.logEvent(context, EventData("My", "payment", "golping", transferValue = "transfer_golping"))
        AnalyticsLogger.logPageView(context, "MY")
        assertEquals(1, batches.size)
        // The rest waits for the flush interval.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.SECONDS)
        // Moving the clock 300 seconds runs the timed flush, which sends the one remaining page
        // view.
        assertEquals(2, batches.size)

        val gson = Gson()
        val sent = batches.flatten().map { gson.toJsonTree(it).asJsonObject }
        assertEquals(listOf(2, 1), batches.map { it.size })
        assertEquals("GolfFriend/Request", sent[0]["category"].asString + "/" + sent[0]["action"].asString)
        assertEquals("My/payment/golping", listOf("category", "action", "action2").joinToString("/") { sent[1][it].asString })
        assertEquals("MY", sent[2]["screenName"].asString)
    }
}
