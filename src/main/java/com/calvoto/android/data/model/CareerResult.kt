package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CareerResult : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    /**
     * Not Serializable while the outer class is, so serializing a filled CareerResult can fail on
     * this field.
     */
    inner class Results {
        @SerializedName("result")
        var result: CareerResult.Result? = null
    }

    inner class Result : Serializable {
        @SerializedName("entity")
        var career: Career? = null
    }
}
