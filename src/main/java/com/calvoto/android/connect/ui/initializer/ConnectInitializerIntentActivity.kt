/*
 * Turns an incoming deep link into the intent of the screen it names, then finishes and hands off
 * to that screen. onCreate parses the link first. If the connect service is already active, only
 * the link target is started. Otherwise the config is reloaded off the main thread, then the main
 * screen is started with the link target stacked above it, or the maintenance screen alone while
 * maintenance is on.
 */
package com.calvoto.android.connect.ui.initializer

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectMoimCreateActivity
import com.calvoto.android.connect.ui.main.ConnectMainActivity
import com.calvoto.android.connect.ui.maintenance.ConnectMaintenanceActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectInitializerIntentActivity : ComponentActivity() {

    /**
     * Built on first access, which happens only on the inactive-service path after the reload.
     */
    val mainIntent: Intent by lazy {
        ConnectMainActivity.newIntent(this@ConnectInitializerIntentActivity)
    }

    /**
     * A missing config or a null flag counts as not in maintenance.
     */
    private val isMaintenance get() = ConnectService.maintenanceConfig.value?.isMaintenance ?: false

    // During maintenance only the maintenance screen is started instead of the requested intents.
    private fun launcIntentWithStartConnectService(vararg intent: Intent) {
        // Any exception from finishing or starting activities is swallowed, so a failure leaves
        // nothing launched instead of crashing.
        runCatching {
            val intents = if (isMaintenance) {
                arrayOf(
                    ConnectMaintenanceActivity.newIntent(ConnectService.applicationContext)
                )
            } else {
                // startActivities stacks these in order, so with (main, link) the link screen is
                // on top and Back returns to main.
                intent
            }

            finish()
            // Zero animations on both sides keep this pass-through screen from showing a
            // transition.
            overridePendingTransition(0, 0)
            startActivities(intents)
            overridePendingTransition(0, 0)
        }
    }

    /**
     * When the intent is null, the activity just finishes and nothing is started.
     */
    private fun launchIntentInActiveConnectService(intent: Intent?) {
        runCatching {
            finish()
            intent?.let { startActivity(it) }
        }
    }

    /**
     * Returns null for missing data, a missing path, an unknown path, or a link lacking its
     * required query parameter.
     */
    private fun parseIntent(): Intent? {
        val uri = intent.data

        if (uri != null) {
            if (uri.path != null) {
                val path = uri.path

                when (path) {
                    "/chat/info" -> {
                        // A non-numeric connectNo becomes null, so connectNo=abc&channelUrl=x
                        // opens the cover by key x. A valid connectNo wins when both are present.
                        val connectNo = uri.getQueryParameter("connectNo")?.toIntOrNull()
                        val connectKey = uri.getQueryParameter("channelUrl")
                        return when {
                            connectNo != null -> {
                                ConnectCoverActivity.newIntent(this@ConnectInitializerIntentActivity, connectNo)
                            }

                            connectKey != null -> {
                                ConnectCoverActivity.newIntent(this@ConnectInitializerIntentActivity, connectKey)
                            }

                            else -> null
                        }
                    }

                    "/create/glf" -> {
                        return with(ConnectService.applicationProvider) {
                            intentForWebActivity(ConnectUrls.urlGlfNewOpen())
                        }
                    }

                    "/chat/detail" -> {
                        val channelUrl = uri.getQueryParameter("channelUrl")

                        // Without channelUrl this case falls through to the final null.
                        if (channelUrl != null) {
                            return ChatDetailActivity.newIntent(this, channelUrl)
                        }
                    }

                    "/create/network" -> return ConnectCreateActivity.newIntent(this)

                    "/create/club" -> return ConnectMoimCreateActivity.newIntent(this)

                }
            }
        }

        return null
    }

    /**
     * Suspends until the reload returns, so the maintenance check runs only afterwards.
     */
    private suspend fun initializerConnectService() = withContext(Dispatchers.Default) {
        ConnectService.reloadConnectConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val linkIntent = parseIntent()

        if (ConnectService.isActiveConnectService()) {
            launchIntentInActiveConnectService(linkIntent)
        } else {
            // Tied to the activity lifecycle, so if the activity is destroyed before the reload
            // finishes, nothing is launched.
            lifecycleScope.launch {
                initializerConnectService()

                if (linkIntent == null) {
                    launcIntentWithStartConnectService(mainIntent)
                } else {
                    launcIntentWithStartConnectService(mainIntent, linkIntent)
                }
            }
        }
    }
}
