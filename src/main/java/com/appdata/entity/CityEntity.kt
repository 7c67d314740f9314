package com.appdata.entity

/**
 * A saved or offered place: a province, a city or a district (district "" above that level),
 * known by its administrative code.
 */
class CityEntity(var cityId: Int, var code: String?, var province: String?, var city: String?, var district: String) {
    /**
     * These start false and 0; callers set them after construction.
     */
    var isLocation = false
    var type = 0
    var iconId = 0
    var weatherRange: String? = null
    var isCurrentShow = false
    var isDefault = false
}
