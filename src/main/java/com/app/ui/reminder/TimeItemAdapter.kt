/*
 * Binds each TimeItem to one row, showing its minutes and a selected or unselected icon.
 */
package com.app.ui.reminder

import app.reminder.core.data.TimeItem
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The delay choices of the fake call, the checked one marked. */
class TimeItemAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.qutong_aec_fun_time) {
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        // An item with minutes 5 shows "5分钟后".
        holder.setText(R.id.tv_time, "${item.minutes}分钟后")
        holder.setImageResource(R.id.iv_time, if (item.checked) R.mipmap.img_select else R.mipmap.img_unselect)
    }
}
