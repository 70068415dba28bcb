/*
 * Models a JSON response whose results.result.entity carries a conversion value, a balance, a
 * return code and a message. Each field is nullable and stays null when its key is absent.
 */
package com.calvoto.android.data.model

import com.calvoto.android.network.response.ApiCommonResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AllServicePayCoinModel : ApiCommonResult(), Serializable {

    @SerializedName("results")
    var results: AllServicePayCoinModel.Results? = null

    class Results {

        @SerializedName("result")
        var result: AllServicePayCoinModel.Result? = null

    }

    class Result {

        @SerializedName("entity")
        var entity: AllServicePayCoinModel.Entity? = null

    }

    class Entity {

        /**
         * Both pci_to_krw and balance arrive as strings, so callers must parse them before doing
         * arithmetic.
         */
        @SerializedName("pci_to_krw")
        var pci_to_krw: String? = null

        @SerializedName("balance")
        var balance: String? = null

        @SerializedName("returncode")
        var returncode: Int? = null

        @SerializedName("returnmsg")
        var returnmsg: String? = null
    }
}
