/*
 * Pairs two Analysis records, myRecord and targetRecord, which Gson fills from the ability
 * response's entity object.
 */
package com.calvoto.android.ui.profile.my.model

import com.calvoto.android.rank.model.Analysis
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileAbility : Serializable {

    @SerializedName("myRecord")
    var myRecord: Analysis = Analysis()

    @SerializedName("targetRecord")
    var targetRecord: Analysis = Analysis()

    /**
     * Has no annotation, so Gson matches the key cacheState; it defaults to false.
     */
    var cacheState = false

}
