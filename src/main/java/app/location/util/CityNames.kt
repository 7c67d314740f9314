package app.location.util

/**
 * Prefers the district, then the city, then the province: the most specific name known.
 */
object CityNames {
    /** The name of the place with administrative code [cid], null for an unknown code. */
    fun getCityName(cid: String): String? = CityRepository.entityOf(cid)?.let { it.district.ifEmpty { it.city ?: it.province } }
}
