/*
 * Base for response models: Gson fills the code, status and their messages from matching JSON
 * keys, and lateinit means reading one the JSON lacked throws.
 */
package com.calvoto.android.connect.data.network.model.campaign

import com.google.gson.annotations.SerializedName

/**
 * API 공통 reponse
 */
open class ApiCommonResult {
    @SerializedName("code")
    lateinit var code: String
    @SerializedName("codeMessage")
    lateinit var codeMessage: String
    @SerializedName("status")
    lateinit var status: String
    @SerializedName("statusMessage")
    lateinit var statusMessage: String
}
