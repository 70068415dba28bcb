/*
 * Holds a code and a status, each with its message, and returns the inherited ErrorMessageTable
 * default table unchanged through its override.
 */
package com.calvoto.android.connect.data.network.model.connect

import com.calvoto.android.connect.data.constructor.ErrorMessageTable

data class ResponseSupport(
    val code: String,
    val codeMessage: String,
    val status: String,
    val statusMessage: String,
): ErrorMessageTable {
    override val errorMessageTable: Map<Int, Pair<String, String>>
        get() = super.errorMessageTable
}
