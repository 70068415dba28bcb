/*
 * Immutable value describing a created round with a required Long start date.
 */
package com.calvoto.android.connect.ui.chat.model

data class MessageCustomCreateRound(
    val message : String,
    val sub_message : String,
    val connect_no : Int,
    val connect_type : Int,
    val title : String,
    val round_start_date : Long,
    val round_end_date : Long? = null,
    val course_name : String? = null,
    val limit_count : Int? = null
)
