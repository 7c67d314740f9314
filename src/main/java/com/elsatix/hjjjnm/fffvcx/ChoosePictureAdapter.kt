/*
 * Registers two item types with their layouts and binds only type-1 cells, loading each picture
 * file with Glide and setting the check mark from the item. Taps on the add view and the check box
 * are reported as child clicks to the adapter's child-click listener.
 */
package com.elsatix.hjjjnm.fffvcx

import android.content.Context
import android.widget.ImageView
import app.location.util.model.PrefsUtil
import com.bc.calendar.qutong.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

/**
 * The picker's grid: a picture with its check mark per cell (type 1), or the storage row (type 2).
 */
class ChoosePictureAdapter(context: Context, items: MutableList<PrefsUtil>) : BaseMultiItemQuickAdapter<PrefsUtil, BaseViewHolder>(items) {

    init {
        addItemType(1, R.layout.item_choose_picture)
        addItemType(2, R.layout.item_choose_picture_add)
        addChildClickViewIds(R.id.choose_picture_add, R.id.choose_picture_checkbox)
    }

    override fun convert(holder: BaseViewHolder, item: PrefsUtil) {
        // Cells of any other type, such as the type-2 row, keep their layout exactly as inflated.
        if (item.itemType != 1) return
        Glide.with(context).load(File(item.path)).into(holder.getView<ImageView>(R.id.iv_picture))
        holder.getView<ImageView>(R.id.choose_picture_checkbox).isSelected = item.isSelected
    }
}
