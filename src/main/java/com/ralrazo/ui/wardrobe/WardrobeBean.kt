package com.ralrazo.ui.wardrobe

/**
 * A wardrobe group (a sub-category [id] of category [categoryId], holding its [items]) or an item
 * (a picture at [imagePath], whose parentCategoryId is its group's category).
 */
class WardrobeBean(var id: Int, var name: String, var imagePath: String, var categoryId: Int) {
    /**
     * Defaults to categoryId; an item sets it to its group's category.
     */
    var parentCategoryId: Int = categoryId
    var items: MutableList<WardrobeBean> = ArrayList()
}
