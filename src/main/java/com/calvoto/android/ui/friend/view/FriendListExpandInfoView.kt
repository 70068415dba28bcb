/*
 * A RelativeLayout that fills its child TextViews with a Friend's round details. It turns sentinel
 * values into "-" and adds units to the numbers.
 */
package com.calvoto.android.ui.friend.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.util.extension.toStringWithSign

class FriendListExpandInfoView : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    /**
     * Each view is looked up by ID on every call, so the inflated layout must contain all of these
     * IDs or findViewById returns null and the assignment throws.
     */
    fun updateData(data: Friend) {
        findViewById<TextView>(ResourceIds.Id.roundCCName).text = data.scoreCCName

        // The date is split at fixed offsets (characters 0–3, 4–5 and 6–7) and joined with dots; a
        // string shorter than 8 characters throws, and a null date clears the text.
        findViewById<TextView>(ResourceIds.Id.roundDate).text =
            data.scoreUpdateDate?.let { dateString ->
                val year = dateString.substring(0, 4)
                val month = dateString.substring(4, 6)
                val day = dateString.substring(6, 8)
                "$year.$month.$day"
            }

        findViewById<TextView>(ResourceIds.Id.stroke).text = data.score?.let {
            // A score of 999 is shown as "-"; any other value goes through toStringWithSign.
            if (it == 999) "-" else it.toStringWithSign()
        }

        findViewById<TextView>(ResourceIds.Id.ghandy).text = data.gHandy?.let {
            // A gHandy of -999 is shown as "-".
            if (it == -999f) "-" else it.toStringWithSign()
        }

        findViewById<TextView>(ResourceIds.Id.longest).text = data.longest?.let {
            // -1 means no value and shows "-"; otherwise the float gets a metre suffix, e.g. 230.5
            // becomes "230.5m".
            if (it == -1f) "-" else "${it}m"
        }
        findViewById<TextView>(ResourceIds.Id.nearest).text = data.nearest?.let {
            if (it == -1f) "-" else "${it}m"
        }
        findViewById<TextView>(ResourceIds.Id.avgDistance).text = data.avgDistance?.let {
            if (it == -1f) "-" else "${it}m"
        }
        findViewById<TextView>(ResourceIds.Id.avgGIR).text = data.avgGir?.let {
            // Average GIR uses the same -1 sentinel but gets a percent suffix.
            if (it == -1f) "-" else "${it}%"
        }
    }
}
