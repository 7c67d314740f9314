package app.location.util

import com.appdata.entity.CityEntity
import com.appdata.entity.CityInfo
import com.bc.calendar.qutong.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.location.model.LocationInfo
import com.qutong.app.App

/**
 * The places of China (provinces, their cities and districts) of res/raw/china_area, the hot cities of
 * res/raw/cities.json, and the cities the user saved, kept in the settings under "city_manager" (at most 10).
 */
object CityRepository {
    /**
     * children is null at the district level, the lowest one.
     */
    private class Region(val name: String, val code: String, val children: List<Region>?)
    private class Places(val hot: List<String>, val regions: List<Region>)

    private val places: Places by lazy {
        /**
         * cities.json is parsed as Places, but only its hot list is kept. The regions come from
         * china_area.
         */
        val hot = App.getContext().resources.openRawResource(R.raw.cities).reader().use { Gson().fromJson(it, Places::class.java) }.hot
        Places(hot, readRegions())
    }

    /**
     * china_area is data.json of the npm package china-area-data: a parent code → its children's {code: name},
     * "86" holding the provinces. A municipality's city level ("市辖区", and Chongqing's "县") reads as the
     * municipality; "市辖区" at the district level is left out.
     */
    private fun readRegions(): List<Region> {
        val area: Map<String, Map<String, String>> = App.getContext().resources.openRawResource(R.raw.china_area).reader().use {
            Gson().fromJson(it, object : TypeToken<Map<String, Map<String, String>>>() {}.type)
        }
        // getValue throws when the "86" entry is missing. A code that is not itself a parent key
        // gets no children.
        return area.getValue("86").map { (provinceCode, province) ->
            Region(province, provinceCode, area[provinceCode]?.map { (cityCode, city) ->
                val districts = area[cityCode]?.filterValues { it != "市辖区" }?.map { (code, name) -> Region(name, code, null) }
                Region(if (city == "市辖区" || city == "县") province else city, cityCode, districts)
            })
        }
    }

    /** Every place with its province and city, as an entity. */
    private val entities: List<CityEntity> by lazy {
        // Rows run province, then each city, then its districts. firstOrNull by code therefore
        // finds the highest level first.
        places.regions.flatMap { province ->
            listOf(entity(province.code, province.name, null, "")) + province.children.orEmpty().flatMap { city ->
                listOf(entity(city.code, province.name, city.name, "")) +
                    city.children.orEmpty().map { entity(it.code, province.name, city.name, it.name) }
            }
        }
    }

    /**
     * The id is the code parsed as a number, so every code must be numeric.
     */
    private fun entity(code: String, province: String, city: String?, district: String) = CityEntity(code.toInt(), code, province, city, district)

    /**
     * Returns a new entity on each call, so flags set on it never change the cached list. A null
     * or unknown code gives null.
     */
    fun entityOf(code: String?): CityEntity? = entities.firstOrNull { it.code == code }?.let { entity(it.code!!, it.province!!, it.city, it.district) }

    /**
     * Hot codes that china_area does not know are dropped.
     */
    fun hotCities(): List<CityEntity>? = places.hot.mapNotNull { entityOf(it) }

    /**
     * Substring match on the most specific name; an empty text matches every place.
     */
    fun searchCities(text: String): List<CityEntity> =
        entities.filter { (if (it.district.isNotEmpty()) it.district else it.city ?: it.province!!).contains(text) }

    /** The provinces, or the cities or districts under [parentCode]. */
    fun children(parentCode: String? = null): List<CityInfo> {
        // Searches provinces and cities only, so a district code or an unknown code gives an empty
        // list.
        val regions = if (parentCode == null) places.regions
        else places.regions.flatMap { listOf(it) + it.children.orEmpty() }.firstOrNull { it.code == parentCode }?.children.orEmpty()
        return regions.map { CityInfo(it.name, it.code) }
    }

    fun selectedCities(): List<CityEntity> {
        val json = SpHelper.getString("city_manager")
        // With nothing saved yet, the result is an empty list.
        if (json.isEmpty()) return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<CityEntity>>() {}.type)
    }

    fun getSelectedCities() = selectedCities()

    private fun save(cities: List<CityEntity>) = SpHelper.putString("city_manager", Gson().toJson(cities))

    /** Saves [city] unless 10 are saved already; true when it was added. */
    fun isCityAddable(city: CityEntity): Boolean {
        val cities = selectedCities()
        // Only the count is checked, so a code that is already saved is added again.
        if (cities.size >= 10) return false
        save(cities + city)
        return true
    }

    fun addCity(city: CityEntity) = isCityAddable(city)

    /** [code] when that place is saved, else "". */
    fun selectedCode(code: String?): String? = if (selectedCities().any { it.code == code }) code else ""

    /**
     * Removes every saved entry with that code.
     */
    fun delete(code: String?) = save(selectedCities().filter { it.code != code })

    /**
     * Clears isDefault on every other saved city. An unknown code leaves none set as default.
     */
    fun setDefault(code: String?) = save(selectedCities().onEach { it.isDefault = it.code == code })

    /**
     * Clears isCurrentShow on the others. An unknown code leaves none marked current.
     */
    fun setCurrent(code: String?) = save(selectedCities().onEach { it.isCurrentShow = it.code == code })

    /** The city shown: the one last chosen, else the default one, else the first saved; null with none saved. */
    fun getCurrentCity(): CityEntity? = selectedCities().let { cities ->
        cities.firstOrNull { it.isCurrentShow } ?: cities.firstOrNull { it.isDefault } ?: cities.firstOrNull()
    }

    /**
     * Saves the located place as the location city: 1 when it was saved, 2 when it is saved
     * already, 0 when its code is unknown.
     */
    fun resolveAction(info: LocationInfo): Int {
        // An unknown code saves nothing.
        val located = entityOf(info.code) ?: return 0
        val cities = selectedCities()
        // A city already saved, located or not, is left as it is.
        if (cities.any { it.code == located.code }) return 2
        located.isLocation = true
        // The located city goes first and replaces any earlier location city. The 10-city limit of
        // isCityAddable is not applied here.
        save(listOf(located) + cities.filter { !it.isLocation })
        return 1
    }
}
