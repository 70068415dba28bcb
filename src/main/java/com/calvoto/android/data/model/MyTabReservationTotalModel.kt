/*
 * Holds a merged reservation list with no Gson key annotations, so the property names stand as the
 * keys. Each Entity carries fields matching both the golf course entry and the screen entry with
 * its shop details.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import java.io.Serializable

class MyTabReservationTotalModel : ApiCommonResult(), Serializable {
    var list: ArrayList<Entity> = ArrayList()

    class Entity {
        var rank: Int = 0
        var idx: String? = null
        var coursename: String? = null
        var ddayformat: String? = null
        // Without an assignment, every entry counts as screen.
        var type: String = "screen"

        var shopNo: String? = null
        var reserveNo: String? = null
        var reserveDatetime: String? = null
        var reserveDatetimeFormatChange: String? = null
        var teeofftime: String? = null
        var shopName: String? = null
        var simpleAddress: String? = null
        var logoImage: String? = null
        var googleX: String? = null
        var googleY: String? = null
    }
}
