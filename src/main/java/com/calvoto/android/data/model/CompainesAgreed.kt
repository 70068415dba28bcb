/*
 * Holds two nullable string values, both null until assigned.
 */
package com.calvoto.android.data.model

class CompainesAgreed {

    var GR_RETAIL: String? = null
    var GC_TEESCANNER: String? = null
}
