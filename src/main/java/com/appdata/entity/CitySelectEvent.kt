package com.appdata.entity

/** Posted on the EventBus when a city was picked; type is "city_select". */
class CitySelectEvent(val id: Int, val type: String)
