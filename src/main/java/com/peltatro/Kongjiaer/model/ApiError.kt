/*
 * Wraps a single error message string, which toString returns unchanged.
 */
package com.peltatro.Kongjiaer.model

class ApiError {

    var error: String

    constructor(error: String) {
        this.error = error
    }

    override fun toString(): String {
        return error
    }
}
