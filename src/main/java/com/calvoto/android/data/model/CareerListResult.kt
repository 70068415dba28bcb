package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CareerListResult : ApiCommonResult(), Serializable {
    @SerializedName("results")
    var results: Results? = null

    /**
     * Not Serializable while the outer class is, so serializing a filled CareerListResult can fail
     * on this field.
     */
    inner class Results {
        @SerializedName("result")
        var result: Result? = null
    }
    inner class Result : Serializable {
        @SerializedName("entitys")
        var careerList: List<Career>? = null
    }
}
