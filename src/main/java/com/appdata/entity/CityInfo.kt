package com.appdata.entity

/** A place of the level query (province, city or district); nickname is a shorter name if any. */
class CityInfo(val name: String?, val code: String?, val nickname: String? = null)
