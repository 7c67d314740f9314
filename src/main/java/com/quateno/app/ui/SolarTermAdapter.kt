/*
 * Binds each list entry to one row: the name as text, the time as text run through a yyyy-MM-dd
 * parse, and an icon chosen by the name. BaseQuickAdapter calls convert once per row, and no state
 * is kept between calls.
 */
package com.quateno.app.ui

import android.annotation.SuppressLint
import android.widget.ImageView
import app.location.util.DateFormatUtil
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quateno.app.ui.bean.list
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Rows are inflated from R.layout.item_jq, which must contain views with the ids name, time and
 * img, since convert uses all three.
 */
class SolarTermAdapter :
    BaseQuickAdapter<list, BaseViewHolder>(R.layout.item_jq) {

    /**
     * The suppression silences the lint warning for a SimpleDateFormat built without an explicit
     * Locale.
     */
    @SuppressLint("SimpleDateFormat")
    override fun convert(holder: BaseViewHolder, item: list) {
        holder.setText(R.id.name, item.name)
        // The raw time is set first so that it stays on screen when the parse below fails.
        holder.setText(R.id.time, item.time)
        // A new formatter for each bind means no SimpleDateFormat instance is shared between
        // calls.
        val newSDF = SimpleDateFormat("yyyy-MM-dd")

        try {
            // parse reads only a leading date and ignores any trailing text, so "2024-01-05 08:00"
            // gives January 5. The row then shows whatever DateFormatUtil.format returns for that
            // Date.
            holder.setText(
                R.id.time,
                DateFormatUtil.format(newSDF.parse(item.time), "yyyy-MM-dd")
            )
        } catch (ignored: ParseException) {
        }


        // Icon per solar term name; unknown names fall back to the first icon
        val img: ImageView = holder.getView(R.id.img)
        // Names are matched by exact string equality, so any extra character falls through to the
        // else branch. The 24 names map to a1 through a24 in the order tested.
        if (item.name == "小寒") {
            img.setImageResource(R.mipmap.a1)
        } else if (item.name == "大寒") {
            img.setImageResource(R.mipmap.a2)
        } else if (item.name == "立春") {
            img.setImageResource(R.mipmap.a3)
        } else if (item.name == "雨水") {
            img.setImageResource(R.mipmap.a4)
        } else if (item.name == "惊蛰") {
            img.setImageResource(R.mipmap.a5)
        } else if (item.name == "春分") {
            img.setImageResource(R.mipmap.a6)
        } else if (item.name == "清明") {
            img.setImageResource(R.mipmap.a7)
        } else if (item.name == "谷雨") {
            img.setImageResource(R.mipmap.a8)
        } else if (item.name == "立夏") {
            img.setImageResource(R.mipmap.a9)
        } else if (item.name == "小满") {
            img.setImageResource(R.mipmap.a10)
        } else if (item.name == "芒种") {
            img.setImageResource(R.mipmap.a11)
        } else if (item.name == "夏至") {
            img.setImageResource(R.mipmap.a12)
        } else if (item.name == "小暑") {
            img.setImageResource(R.mipmap.a13)
        } else if (item.name == "大暑") {
            img.setImageResource(R.mipmap.a14)
        } else if (item.name == "立秋") {
            img.setImageResource(R.mipmap.a15)
        } else if (item.name == "处暑") {
            img.setImageResource(R.mipmap.a16)
        } else if (item.name == "白露") {
            img.setImageResource(R.mipmap.a17)
        } else if (item.name == "秋分") {
            img.setImageResource(R.mipmap.a18)
        } else if (item.name == "寒露") {
            img.setImageResource(R.mipmap.a19)
        } else if (item.name == "霜降") {
            img.setImageResource(R.mipmap.a20)
        } else if (item.name == "立冬") {
            img.setImageResource(R.mipmap.a21)
        } else if (item.name == "小雪") {
            img.setImageResource(R.mipmap.a22)
        } else if (item.name == "大雪") {
            img.setImageResource(R.mipmap.a23)
        } else if (item.name == "冬至") {
            img.setImageResource(R.mipmap.a24)
        } else {
            img.setImageResource(R.mipmap.a1)
        }

    }
}
