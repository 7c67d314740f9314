/*
 * Shows one city label per CityInfo, using the nickname when it has text and otherwise the name,
 * shortened when it is long. The label is marked selected when CityRepository.selectedCode returns
 * a non-empty string for the item's code.
 */
package com.ixrefen.ui.city

import android.text.TextUtils
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.appdata.entity.CityInfo

import app.location.util.CityRepository
import app.location.util.isEmptyText

class CityInfoAdapter : BaseQuickAdapter<CityInfo, BaseViewHolder> {
    constructor(@LayoutRes layoutResId: Int) : super(layoutResId)

    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        if (isEmptyText(item.nickname)) {
            // Long names are shortened to the first three and the last character
            if (item.name!!.length > 5) {
                // With no nickname, name must be non-null or the !! throws. A six-character name
                // "ABCDEF" becomes "ABC...F", while a name of five or fewer characters is shown
                // whole.
                holder.setText(
                    R.id.tv_item_city,
                    "${item.name!!.substring(0, 3)}...${item.name!!.substring(item.name!!.length - 1, item.name!!.length)}"
                )
            } else {
                holder.setText(R.id.tv_item_city, item.name)
            }
        } else {
            holder.setText(R.id.tv_item_city, item.nickname)
        }
        val view = holder.getView<TextView>(R.id.tv_item_city)
        // Selection is set on every bind, so recycled rows never keep the previous item's selected
        // state.
        view.isSelected = !TextUtils.isEmpty(CityRepository.selectedCode(item.code))
    }
}
