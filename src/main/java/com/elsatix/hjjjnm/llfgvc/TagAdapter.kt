package com.elsatix.hjjjnm.llfgvc

import android.content.Context
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Tag chips: mode 1 edits them (a delete icon on each, and the "add" chip), mode 2 only shows them.
 */
class TagAdapter(context: Context, private val mode: Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag) {

    init {
        // Clicks on a chip and on its delete icon both go to the item-child-click listener.
        addChildClickViewIds(R.id.tv_tag, R.id.iv_tag_delete)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // A tag whose text is "add" shows as the add chip.
        val isAdd = item == "add"
        holder.setText(R.id.tv_tag, if (isAdd) "+ 添加标签" else item)
        // The delete icon only in mode 1, and never on the add chip.
        holder.setGone(R.id.iv_tag_delete, mode != 1 || isAdd)
    }
}
