package app.location.util.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * An image of the picker: type 1 is a picture cell, type 2 the row that asks for storage access.
 */
class PrefsUtil(val path: String, private val type: Int) : MultiItemEntity {
    /**
     * Starts unselected. The item type is fixed when the object is built.
     */
    var isSelected = false

    override val itemType: Int get() = type
}
