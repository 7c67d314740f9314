package com.location.model

/**
 * Holds a city id as given; nothing checks its form.
 */
class CityCode(val cid: String)
