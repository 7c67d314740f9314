package com.ralrazo.ui.wardrobe

import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The sub-categories of the wardrobe's category, the selected one highlighted.
 */
class WardrobeLeftAdapter : BaseQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.item_wardrobe_left) {
    /**
     * Starts at 0, so the first row is highlighted until selectPosition is called.
     */
    private var selected = 0

    fun selectPosition(position: Int) {
        selected = position
        // A full refresh, since both the old and the new selected row must redraw.
        notifyDataSetChanged()
    }

    /** Runs after the item-click listener already set, with the tapped bean. */
    fun setOnItemClick(callback: (Int, WardrobeBean) -> Unit) {
        val previous = getOnItemClickListener()
        setOnItemClickListener { adapter, view, position ->
            previous?.onItemClick(adapter, view, position)
            callback(position, data[position])
        }
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        holder.setText(R.id.tv_left_name, item.name)
        // Selection is by position, so it stays on the same index when the list changes.
        holder.itemView.isSelected = holder.adapterPosition == selected
    }
}
