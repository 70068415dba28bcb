package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CareerListResult : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    /**
     * Serializable like the outer class, so a filled CareerListResult can be serialized
     * with this field.
     */
    inner class Results : Serializable {
        @SerializedName("result")
        var result: Result? = null
    }
    inner class Result : Serializable {
        @SerializedName("entitys")
        var careerList: List<Career>? = null
    }
}
