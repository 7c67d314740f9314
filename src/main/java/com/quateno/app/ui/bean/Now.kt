/*
 * Holds a name, a time string and an untyped lunar list.
 */
package com.quateno.app.ui.bean

data class Now(val lunar: List<Any>, val name: String, val time: String)
