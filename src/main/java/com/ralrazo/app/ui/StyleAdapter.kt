/*
 * Binds each StyleItem's preview and a checked or unchecked mark from its selected flag. The
 * selection lives in the items, not the adapter, so callers change the flags and refresh.
 */
package com.ralrazo.app.ui

import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import common.data.core.model.StyleItem

/** The call styles, the selected one marked. */
class StyleAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.item_style) {
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.setImageResource(R.id.iv_style, item.imageRes)
        holder.setImageResource(R.id.iv_style_check, if (item.selected) R.mipmap.img_select else R.mipmap.img_unselect)
    }
}
