package com.calvoto.android.data.model

import androidx.annotation.StringDef
import java.io.Serializable
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Non-null String fields can still end up null if Gson builds this from JSON missing them.
 */
data class Career(
    /**
     * 학력 유형 ID
     */
    val careerId: Int,
    /**
     * 대분류(학력 구분)
     * ELEM : 초등학교 졸업
     * MIDD : 중학교 졸업
     * HIGH : 고등학교 졸업
     * UNIV : 대학교 졸업
     */
    val careerType: String,
    val careerName: String,
    val careerAddress: String,
    val careerEnterYear: String? = null
) : Serializable {
    companion object {
        const val ELEM = "ELEM"
        const val HIGH = "HIGH"
        const val MIDD = "MIDD"
        const val UNIV = "UNIV"

        /**
         * Source-only StringDef, so careerType values are checked by lint only; any string is
         * accepted at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(ELEM, HIGH, MIDD, UNIV)
        annotation class CareerType
    }
}
