/*
 * Wraps a Result together with a msg text and an integer status code.
 */
package com.quateno.app.ui.bean

data class SolarTermListResponse(val msg: String, val result: Result, val status: Int)
