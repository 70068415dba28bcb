package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CareerResult : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    /**
     * Serializable like the outer class, so a filled CareerResult can be serialized with
     * this field.
     */
    inner class Results : Serializable {
        @SerializedName("result")
        var result: CareerResult.Result? = null
    }

    inner class Result : Serializable {
        @SerializedName("entity")
        var career: Career? = null
    }
}
