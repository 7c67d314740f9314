package wardrobe.ui

import android.text.TextUtils
import app.location.util.SpHelper
import com.ralrazo.ui.wardrobe.WardrobeBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object WardrobeRepository {

    @JvmStatic
    fun loadWardrobe(): ArrayList<WardrobeBean> {
        val json = SpHelper.getString("wardrobe")
        if (TextUtils.isEmpty(json)) {
            return arrayListOf()
        }
        val type = object : TypeToken<List<WardrobeBean>>() {}.type
        return Gson().fromJson(json, type)
    }

    fun saveWardrobe(list: List<WardrobeBean>) {
        // An empty list is saved as an empty string, which loadWardrobe returns as a new empty
        // list without parsing.
        if (list.isEmpty()) {
            SpHelper.putString("wardrobe", "")
            return
        }
        SpHelper.putString("wardrobe", Gson().toJson(list))
    }

    /**
     * Keeps at most one entry per category and id. A matching item is replaced and the new one goes
     * to the end.
     */
    fun saveItem(item: WardrobeBean) {
        val list = loadWardrobe()
        // Drop any stored entry with the same category and id before appending the new one
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val saved = iterator.next()
            if (saved.categoryId == item.categoryId && saved.id == item.id) {
                iterator.remove()
            }
        }
        list.add(item)
        saveWardrobe(list)
    }
}
