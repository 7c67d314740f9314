/*
 * Carries eight string fields and serves as the result of SolarTermDetailResponse.
 */
package com.quateno.app.ui.bean

data class ResultBean1(
    val date: String,
    val jianjie: String,
    val jieqiid: String,
    val name: String,
    val pic: String,
    val xisu: String,
    val yangsheng: String,
    val youlai: String
)
