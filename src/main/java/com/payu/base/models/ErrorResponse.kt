/*
 * Holds an error message and code, both null until set or passed to the two-argument constructor.
 */
package com.payu.base.models

class ErrorResponse {
    var errorMessage: String? = null

    var errorCode: Int? = null

    constructor()

    constructor(errorMessage: String, errorCode: Int) {
        this.errorMessage = errorMessage
        this.errorCode = errorCode
    }
}
