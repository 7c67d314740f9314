/*
 * Groups the list entries shown by SolarTermAdapter with one Now and a song string.
 */
package com.quateno.app.ui.bean

data class Result(val list: List<list>, val now: Now, val song: String)
