/*
 * Binds each CityEntity to a row of the city manager list, switching the row between a weather
 * view and an edit view. The choice depends on the shared editMode flag. The row shows the most
 * specific address part it has, plus a location icon, a weather icon and a temperature range. It
 * also shows selected states for the city currently shown and the default city. Taps on the delete
 * button, the default label and the topic area are reported through the adapter's child click
 * listener.
 */
package com.ixrefen.ui.city

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.appdata.entity.CityEntity

import app.location.util.WeatherStyle

class CityManagerAdapter : BaseQuickAdapter<CityEntity, BaseViewHolder>(R.layout.item_city_manager) {
    /**
     * Only read inside convert, so changing it affects rows only as they are rebound.
     */
    var editMode: Boolean = false

    init {
        // Registering these ids routes their clicks to the child click listener instead of leaving
        // them to the views themselves.
        addChildClickViewIds(R.id.iv_edit_delete)
        addChildClickViewIds(R.id.tv_edit_default)
        addChildClickViewIds(R.id.clickable_topic)
    }

    override fun convert(holder: BaseViewHolder, item: CityEntity) {

        // Edit mode shows the delete and default buttons instead of the weather info
        if (editMode) {
            holder.getView<ImageButton>(R.id.iv_edit_delete).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_edit_default).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_item_weather_tip).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_item_update_temp).visibility = View.GONE
            // The topic area is disabled in edit mode so it does not take taps while delete and
            // default are shown.
            holder.getView<LinearLayout>(R.id.clickable_topic).isEnabled = false
        } else {
            holder.getView<ImageButton>(R.id.iv_edit_delete).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_edit_default).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_item_weather_tip).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_item_update_temp).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.clickable_topic).isEnabled = true
        }

        val addressView = holder.getView<TextView>(R.id.tv_address)

        // Falls back from district to city to province, then to an empty string. For example, an
        // empty district and a city "X" shows "X".
        var address: String? =
            if (!TextUtils.isEmpty(item.district)) {
                item.district
            } else if (!TextUtils.isEmpty(item.city)) {
                item.city
            } else {
                item.province ?: ""
            }

        addressView.text = address

        val locationIcon = holder.getView<ImageView>(R.id.icon_location)

        // The location icon is set on every bind, so a recycled row never shows it for a
        // non-location city.
        locationIcon.visibility = if(item.isLocation) View.VISIBLE else View.GONE

        // Type 1 uses the mini icon set and type 2 the small one. Any other type sets no image
        // here.
        when (item.type) {
            1 -> {
                holder.setImageResource(
                    R.id.iv_item_weather_tip,
                    WeatherStyle.getWeatherIconMini(item.iconId)
                )
            }
            2 -> {
                holder.setImageResource(
                    R.id.iv_item_weather_tip,
                    WeatherStyle.getWeatherIconSmall(item.iconId)
                )
            }
        }

        holder.getView<TextView>(R.id.tv_item_update_temp).text = item.weatherRange ?: ""

        // Marks the row of the city currently on display.
        holder.getView<RelativeLayout>(R.id.rl_item_root).isSelected = item.isCurrentShow
        holder.getView<TextView>(R.id.tv_edit_default).isSelected = item.isDefault
        // Shows "already the default city" for the default entry and "set as default city" for the
        // others.
        holder.getView<TextView>(R.id.tv_edit_default).text =
            if (item.isDefault) "已为默认城市" else "设为默认城市"

    }


}
