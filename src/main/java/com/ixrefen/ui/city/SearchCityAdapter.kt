/*
 * Renders each search result as one colored line, using only the place parts that have text. The
 * order is district, city and province, joined by "·". Each part is colored separately: cyan when
 * it contains the current search text, black otherwise. The search text is set from outside and
 * read on every bind.
 */
package com.ixrefen.ui.city

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.appdata.entity.CityEntity
import com.yytghg.rrfgtd.ColorTextBuilder

class SearchCityAdapter: BaseQuickAdapter<CityEntity, BaseViewHolder>  {

    constructor(@LayoutRes layoutResId: Int) : super(layoutResId)

    /**
     * Starts empty, and every string contains the empty string. So until it is set, every part is
     * drawn in cyan.
     */
    private var searchText :String =""

    /**
     * Only rows bound after this call use the new text. Rows already shown keep their colors until
     * they are rebound.
     */
    fun setSearchText(searchText: String) {
        this.searchText = searchText
    }

    override fun convert(holder: BaseViewHolder, item: CityEntity) {
        var ssb = SpannableStringBuilder()
        val textView = holder.getView<TextView>(R.id.tv_item_city)

        // The cases go from fewest parts to most. Province only appears when district and city are
        // both empty, and district·city·province appears when district has text.
        when {
            TextUtils.isEmpty(item.district) && TextUtils.isEmpty(item.city) ->{
                val builder = ColorTextBuilder.create(textView)

                // The province must be non-null in every branch, or the !! throws.
                builder.append(item.province!!)
                builder.color(if(item.province!!.contains(searchText))   Color.parseColor("#57D7E8") else Color.BLACK)
                ssb = builder.build()
            }
            TextUtils.isEmpty(item.district) -> {
                val builder = ColorTextBuilder.create(textView)
                builder.append(item.city!!)
                builder.color(if(item.city!!.contains(searchText))   Color.parseColor("#57D7E8") else Color.BLACK)

                // The separator is appended without a color call of its own.
                builder.append("·")

                builder.append(item.province!!)
                builder.color(if(item.province!!.contains(searchText))   Color.parseColor("#57D7E8") else Color.BLACK)

                ssb = builder.build()
            }
            else -> {
                val builder = ColorTextBuilder.create(textView)

                // This branch is reached only when district has text. For example, a search text
                // "b" on district "ab", city "cd" and province "ef" colors only the district cyan.
                builder.append(item.district)
                builder.color(if(item.district.contains(searchText))   Color.parseColor("#57D7E8") else Color.BLACK)

                builder.append("·")

                builder.append(item.city!!)
                builder.color(if(item.city!!.contains(searchText))   Color.parseColor("#57D7E8") else Color.BLACK)


                builder.append("·")
                builder.append(item.province!!)
                builder.color(if(item.province!!.contains(searchText))   Color.parseColor("#57D7E8") else Color.BLACK)

                ssb = builder.build()
            }
        }

        textView.text = ssb
    }
}
