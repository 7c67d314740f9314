/*
 * Loads each item's picture with Glide from the file at its imagePath, and passes taps to a
 * callback with the position and the bean.
 */
package com.ralrazo.ui.wardrobe

import android.widget.ImageView
import com.bc.calendar.qutong.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

/**
 * The pictures of the wardrobe items shown.
 */
class WardrobeRightAdapter : BaseQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.item_wardrobe_right) {

    /**
     * Replaces any item-click listener set before, unlike WardrobeLeftAdapter's version, which
     * chains to the earlier one.
     */
    fun setOnItemClick(callback: (Int, WardrobeBean) -> Unit) =
        setOnItemClickListener { _, _, position -> callback(position, data[position]) }

    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        Glide.with(context).load(File(item.imagePath)).into(holder.getView<ImageView>(R.id.iv_wardrobe_item))
    }
}
