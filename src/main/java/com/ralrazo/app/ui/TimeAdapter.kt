/*
 * Binds each TimeItem row by showing its number followed by "s后". It then gives the row a text
 * color, check icon and background that depend on whether the item is selected.
 */
package com.ralrazo.app.ui

import android.widget.RelativeLayout
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import common.data.core.model.TimeItem

class TimeAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.qutong_aec_fun_time) {
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.setText(R.id.tv_time,item.time.toString()+"s后")
        val container = holder.getView<RelativeLayout>(R.id.rl_time)
        // Both branches set all three attributes, so a recycled view never keeps the selected look
        // of the row it showed before.
        if (item.selected){
            holder.setTextColor(R.id.tv_time,context.resources.getColor(R.color.c_ff5A98FF))
            holder.setImageResource(R.id.iv_time,R.mipmap.img_select)
            container.setBackgroundResource(R.drawable.qutong_bg_time_bg_selected)
        }else{
            holder.setTextColor(R.id.tv_time,context.resources.getColor(R.color.c_fff2F6FC))
            holder.setImageResource(R.id.iv_time,R.mipmap.img_unselect)
            container.setBackgroundResource(R.drawable.qutong_bg_time_bg_unselected)
        }
    }
}
