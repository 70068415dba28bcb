/*
 * Holds the code, errors and message texts of an HTTP error response.
 */
package com.calvoto.android.data.model

/**
 * Http 응답 에러 모델
 */

class GolfwithHttpError {
    var code: String? = null
    var errors: String? = null
    var message: String? = null
    var messageLocal: String? = null
}
