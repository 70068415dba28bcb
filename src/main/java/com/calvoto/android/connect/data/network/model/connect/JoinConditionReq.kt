/*
 * Request join condition whose Gson serializer, attached through @JsonAdapter, builds the JSON by
 * hand and writes only the codes, grades and age bounds, not the address list.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.lang.reflect.Type

@JsonAdapter(JoinConditionReq.JoinconditionSerializer::class)
data class JoinConditionReq(
    val joinConditionAddrs: ArrayList<ConnectJoinConditionAddrRes> = arrayListOf(),
    override val bcodes: ArrayList<String> = arrayListOf(),
    override val bgrade: ArrayList<Int> = arrayListOf(),
    override var maxAge: Int? = null,
    override var minAge: Int? = null
) : JoinCondition, Serializable {
    /**
     * Each field goes through context.serialize, so a list becomes a JSON array of its elements;
     * for example, bgrade [1, 3] is written as "bgrade":[1,3].
     */
    class JoinconditionSerializer : JsonSerializer<JoinConditionReq>{
        override fun serialize(
            src: JoinConditionReq,
            typeOfSrc: Type?,
            context: JsonSerializationContext
        ): JsonElement {
            val joinConditionAddrs = src.joinConditionAddrs
            return JsonObject().also {
                it.add("bcodes", context.serialize(src.bcodes))
                it.add("bgrade", context.serialize(src.bgrade))
                // A null maxAge or minAge is passed on as JsonNull, so whether the key appears
                // depends on the Gson instance's null setting.
                it.add("maxAge", context.serialize(src.maxAge))
                it.add("minAge", context.serialize(src.minAge))
            }
        }
    }
}
