/*
 * Wraps one ResultBean1 together with a msg text and an integer status.
 */
package com.quateno.app.ui.bean

data class SolarTermDetailResponse(val msg: String, val result: ResultBean1, val status: Int)
