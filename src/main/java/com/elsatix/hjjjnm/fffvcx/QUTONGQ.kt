/*
 * Reads the chosen paths from the launching intent and fills a category spinner from a fixed list.
 * The sub-category spinner is refilled whenever the category changes. Saving loads the stored
 * wardrobe, finds or creates the group for that category and sub-category, appends one item per
 * path with new ids, saves the group and finishes.
 */
package com.elsatix.hjjjnm.fffvcx

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.bc.calendar.qutong.R
import com.elsatix.hjjjnm.uttgfd.BaseActivity
import com.ralrazo.ui.wardrobe.WardrobeBean
import com.ralrazo.ui.wardrobe.WardrobeFragment
import wardrobe.ui.WardrobeRepository

/**
 * Files the pictures of "imageUriList" into the wardrobe under the category and sub-category
 * chosen, then returns to the wardrobe.
 */
class QUTONGQ : BaseActivity() {
    /**
     * A position in this list is used directly as the category id, both for buildCategoryItems and
     * on every saved item.
     */
    private val categories = listOf("上装", "下装", "套装", "外套", "配饰", "鞋子")
    /**
     * Replaced on each category selection, and indexed by the sub spinner's position when saving.
     */
    private var subCategories: List<WardrobeBean> = emptyList()

    override fun getLayoutId() = R.layout.activity_wardrobe_file

    override fun initView(savedInstanceState: Bundle?) {
        val paths = intent.getStringArrayListExtra("imageUriList").orEmpty()
        findViewById<TextView>(R.id.tv_count).text = "已选${paths.size}张图片"
        val category = findViewById<Spinner>(R.id.sp_category)
        val sub = findViewById<Spinner>(R.id.sp_sub)
        category.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, categories)
        category.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // the category's sub-categories, "全部" (id -1) left out
                subCategories = WardrobeFragment().buildCategoryItems(position).filter { it.id >= 0 }
                sub.adapter = ArrayAdapter(this@QUTONGQ, android.R.layout.simple_spinner_item, subCategories.map { it.name })
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_save).setOnClickListener {
            file(paths, category.selectedItemPosition, subCategories[sub.selectedItemPosition])
            finish()
        }
    }

    private fun file(paths: List<String>, categoryId: Int, subCategory: WardrobeBean) {
        val wardrobe = WardrobeRepository.loadWardrobe()
        // A group already stored with this category and sub-category id is reused; otherwise a new
        // group with an empty path is made.
        val group = wardrobe.firstOrNull { it.categoryId == categoryId && it.id == subCategory.id }
            ?: WardrobeBean(subCategory.id, subCategory.name, "", categoryId)
        // New ids continue from the highest item id across all groups, so items 0..7 lead to 8, 9
        // and so on. An empty wardrobe starts at 0.
        var nextId = wardrobe.flatMap { it.items }.maxOfOrNull { it.id }?.plus(1) ?: 0
        paths.forEach { group.items.add(WardrobeBean(nextId++, subCategory.name, it, categoryId)) }
        WardrobeRepository.saveItem(group)
    }
}
