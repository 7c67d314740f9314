package app.wish.core.common

import app.location.util.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The wishes, kept in the settings as JSON; a wish is known by its wishId.
 */
object WishRepository {
    private const val KEY = "wish_list"

    fun all(): List<WishBean> {
        val json = SpHelper.getString(KEY)
        // Nothing stored yet reads as no wishes.
        if (json.isEmpty()) return emptyList()
        return Gson().fromJson(json, object : TypeToken<List<WishBean>>() {}.type)
    }

    /**
     * No check on wishId: a repeated id makes update replace, and delete remove, every wish with
     * it.
     */
    fun insert(wish: WishBean) = save(all() + wish)

    /**
     * An unknown wishId leaves the stored list unchanged.
     */
    fun update(wish: WishBean) = save(all().map { if (it.wishId == wish.wishId) wish else it })

    fun delete(wish: WishBean) = save(all().filter { it.wishId != wish.wishId })

    private fun save(wishes: List<WishBean>) = SpHelper.putString(KEY, Gson().toJson(wishes))
}
