package com.quateno.app.ui.bean

/**
 * One solar term of the list reply.
 */
class list(val jieqiid: Int, val name: String, val pic: String, val time: String)
