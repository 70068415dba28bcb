/*
 * Holds image URL config, a list of round years and a numeric linkDate, all nullable.
 */
package com.calvoto.android.data.model

import java.util.ArrayList

class ResRoundYears {
    var confInfo: ImageUrlProvider? = null
    var roundYears: ArrayList<Int>? = null
    var linkDate: Long? = null
}
