/*
 * Holds field info request data; only registrantNo must be passed, the rest have defaults, and
 * most fields can be reassigned after construction.
 */
package com.calvoto.android.connect.data.network.model.connect

data class FieldInfoReq(
    var ccName: String? = null,
    val connectType: Int = 2,
    var limitCount: Int = 2000,
    val registrantNo: Int,
    var roundDate: Long? = null,
    var thumbnailUrl: String? = null,
    var title: String? = null,
    var hashTags: List<String>? = null,
    var isPrivate: Int = 1,
    var isRepeat: Int = 0,
    var parentConnectNo: Int? = null
)
