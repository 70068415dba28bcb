/*
 * Two sync states, each tied to an integer status code.
 */
package com.calvoto.android.connect.data.network.model.connect

enum class SyncStatus(val status: Int) {
    Complite(0),
    NeedSync(1);

    companion object {
        /**
         * Only 0 maps to Complite; any other value, including negatives or unknown codes, yields
         * NeedSync.
         */
        fun fromInt(status: Int) = when(status){
            0 -> Complite
            else -> NeedSync
        }
    }
}
