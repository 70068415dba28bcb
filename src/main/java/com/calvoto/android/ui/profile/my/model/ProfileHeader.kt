/*
 * Holds the profile header fields that Gson maps from the entity object of the header response.
 */
package com.calvoto.android.ui.profile.my.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProfileHeader : Serializable {
    /**
     * The lateinit String fields have no default, so reading one that the response left unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var blockYn: String
    lateinit var bgImageUrl: String
    lateinit var friendYn: String
    @SerializedName("gHandy")
    var gHandy: Double = -999.0
    @SerializedName("gradeCode")
    var gradeCode: String = ""
    @SerializedName("gradeName")
    var gradeName: String = ""
    @SerializedName("friendCount")
    var friendCount: Int = 0
    lateinit var introduction: String
    lateinit var modifyDate: String
    @SerializedName("relationship")
    var relationship: Int = 0
    lateinit var userBookName: String
    @SerializedName("targetUserNo")
    var targetUserNo: Int = -1
    /**
     * Both user numbers stay -1 unless the response sets them.
     */
    @SerializedName("userNo")
    var userNo: Int = -1
    lateinit var userId: String
    lateinit var userNickName: String
}
