/*
 * Shows the current maintenance window read from ConnectService.maintenanceConfig, and closes
 * itself when no config is present. The start and end timestamps are formatted into a single line
 * for the timeDesc view. When both fall on the same formatted date, the date appears once;
 * otherwise each side gets its own date. The text is built only once, in onCreateView. newIntent
 * builds the launch intent so that an existing instance is brought to the top instead of being
 * stacked again.
 */
package com.calvoto.android.connect.ui.maintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import java.text.SimpleDateFormat
import com.calvoto.android.connect.AppResources.Id
import com.calvoto.android.connect.AppResources.Layout
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.model.ConnectMaintenanceConfig
import com.calvoto.android.connect.ui.base.ConnectBaseActivity

internal class ConnectMaintenanceActivity : ConnectBaseActivity() {
    override val layoutId: Int = Layout.activity_connect_maintenance

    /**
     * Ignores later maintenance updates while this screen is open, so the text shown stays as it
     * was when the view was created.
     */
    override fun onUpdateMaintenance(config: ConnectMaintenanceConfig) = Unit

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        setTitle("점검안내")

        // Reads the config value once. A change after this point does not redraw the text.
        with(ConnectService.maintenanceConfig.value) {
            if (this == null) {
                // finish() returns Unit, so this leaves the with block, and onCreateView ends
                // without touching the view.
                return@with finish()
            }

            val startDate: String? = maintenanceStartDate?.toLong()?.let { dateFormat.format(it) }
            val endDate: String? = maintenanceEndDate?.toLong()?.let { dateFormat.format(it) }
            // Compares the formatted month/day strings, not the timestamps, and the format has no
            // year. Two null dates also count as equal and take the same-day branch.
            findViewById<TextView>(Id.timeDesc).text = (if (startDate == endDate) {
                // Same day: show the date once, followed by the start and end times
                val startTime: String? = maintenanceStartDate?.toLong()?.let { startTimeFormat.format(it) }
                val endTime: String? = maintenanceEndDate?.toLong()?.let { endTimeFormat.format(it) }

                "${startDate ?: ""}${startTime?.let { " $it" } ?: ""}~${endTime ?: ""}"
            } else {
                val startTime: String? = maintenanceStartDate?.toLong()?.let { startTimeFormat.format(it) }
                // Uses startTimeFormat for both ends, so each time keeps its AM/PM marker across
                // different days.
                val endTime: String? = maintenanceEndDate?.toLong()?.let { startTimeFormat.format(it) }

                "${startDate ?: ""}${startTime?.let { " $it" } ?: ""}~${endDate ?: ""}${endTime?.let { " $it" } ?: ""}"
            })
        }
    }

    companion object {
        /**
         * All three formats use the device's default locale and time zone, and are shared by every
         * instance.
         */
        val dateFormat = SimpleDateFormat("MM월 dd일")
        val startTimeFormat = SimpleDateFormat("a hh:mm")
        val endTimeFormat = SimpleDateFormat("hh:mm")

        /**
         * With SINGLE_TOP plus CLEAR_TOP, a running instance has the activities above it cleared
         * and is reused instead of recreated.
         */
        fun newIntent(context: Context) = Intent(context, ConnectMaintenanceActivity::class.java).apply {
            flags = flags or Intent.FLAG_ACTIVITY_SINGLE_TOP
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }
}
