/*
 * Groups events by category name and order; makeEnable is the only mutable field, so it can change
 * after the response is built.
 */
package com.calvoto.android.connect.data.network.model.connect

import java.io.Serializable

data class EventCategoriesRes(
    val category: String,
    val categoryOrder: Int,
    val events: List<Event>
) {
    data class Event(
        val eventType: Int,
        val eventName: String,
        var makeEnable: Boolean, // 이벤트 생성 가능 여부
        val eventDescription: String
    ): Serializable
}
