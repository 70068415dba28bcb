/*
 * Carries one connect's details as an immutable value: ids, counts, Int-coded flags, and nested
 * operator, parent and hashtag objects.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

/**
 * Java serialization of this value succeeds only if the nested HashtagInfoRes, UserInfoRes and
 * ConnectMinInfoRes values are Serializable as well; isPrivate is the only flag that defaults to 0
 * rather than null.
 */
data class FieldInfoRes(
    val ccName: String,
    val chatroomId: String,
    val connectNo: Int,
    val connectType: Int,
    val contents: String? = null,
    val emblemUrl: String? = null,
    val gccInoutType: Int? = null,
    val hashTags: List<HashtagInfoRes>? = null,
    val isJoin: Int? = null,
    val isPrivate: Int = 0,
    val isPwd: Int? = null,
    val joinCount: Int,
    val joinStatus: Int? = null,
    val limitCount: Int,
    val nickNameDisplay: Int? = null,
    val operator: com.calvoto.android.connect.data.network.model.connect.UserInfoRes? = null,
    val parent: com.calvoto.android.connect.data.network.model.connect.ConnectMinInfoRes? = null,
    val registerDate: Long? = null,
    val roundDate: Long,
    val status: Int? = null,
    val thumbnailUrl: String? = null,
    val title: String? = null
): Serializable
