/*
 * Binds each WishBean to a row with its content as the group name, its tags in a nested
 * flex-wrapped list, and a "written on" date line. Every bind builds a new layout manager and
 * TagAdapter for that row's inner list.
 */
package com.app.ui.adapter

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager

import app.wish.core.common.WishBean
import com.bc.calendar.qutong.R
import com.elsatix.hjjjnm.llfgvc.TagAdapter

class GroupAdapter(mcontext: Context) :
    BaseQuickAdapter<WishBean, BaseViewHolder>(R.layout.item_tag_group, null) {

    /**
     * Holds only the inner adapter from the latest convert call, so it is replaced each time a row
     * binds.
     */
    var innerAdapter: TagAdapter? = null

    override fun convert(holder: BaseViewHolder, item: WishBean) {
        holder.setText(R.id.tv_group_name,item.content)
        var recyclerView = holder.getView<RecyclerView>(R.id.ll_container)

        val layoutManager = FlexboxLayoutManager(context)

        recyclerView.layoutManager = layoutManager
        innerAdapter = TagAdapter(context, 2)

        recyclerView.adapter = innerAdapter

        innerAdapter?.setNewData(item.tags)

        // Prefixes the date text with "写于" ("written on").
        holder.setText(R.id.tv_group_date,"写于" + item.dateText)

    }
}
