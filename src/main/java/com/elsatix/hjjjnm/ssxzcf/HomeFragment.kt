/*
 * Keeps the day on screen as a [year, month, day] array in the root view's tag under tv_home_date.
 * The date dialog starts from that day, and its callback redraws through show. The city label
 * comes from CityRepository and is refreshed on each CitySelectEvent. For this the fragment is
 * registered on the default EventBus from view creation until the view is destroyed.
 */
package com.elsatix.hjjjnm.ssxzcf

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.calendar.core.ui.dialog.ApiClientBuilder
import app.common.core.DebugMetadata
import app.location.util.CityRepository
import app.lunar.core.util.LunarUtil
import app.util.date.DateUtils
import com.appdata.entity.CitySelectEvent
import com.bc.calendar.qutong.R
import com.ralrazo.app.setting.SettingActivity
import com.ralrazo.ui.city.CityManageActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

/**
 * The calendar home tab: a day (today at first) with its lunar date, week and festival; the date
 * dialog picks another day. Above it the current city, which opens the city manager, and the entry
 * to the settings.
 */
class HomeFragment : Fragment(R.layout.fragment_home) {
    private val weekDays = arrayOf("日", "一", "二", "三", "四", "五", "六")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val today = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the +1 to fit show's months of 1..12.
        show(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        showCity()
        // Paired with unregister in onDestroyView, so events arrive only while this view exists.
        EventBus.getDefault().register(this)
        view.findViewById<View>(R.id.tv_home_city).setOnClickListener { startActivity(Intent(activity, CityManageActivity::class.java)) }
        view.findViewById<View>(R.id.tv_home_setting).setOnClickListener { startActivity(Intent(activity, SettingActivity::class.java)) }
        view.findViewById<View>(R.id.tv_home_pick).setOnClickListener { pickDate() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun pickDate() {
        // Every show call sets this tag, and show already ran in onViewCreated, so the tag is
        // present whenever the view exists.
        val shown = requireView().getTag(R.id.tv_home_date) as IntArray
        ApiClientBuilder(requireActivity(), shown[0], shown[1], shown[2]).apply {
            listener = object : ApiClientBuilder.Callback {
                override fun onDateSelected(year: Int, month: Int, day: Int) = show(year, month, day)

                override fun onCancel() {}
            }
            show()
        }
    }

    /** Shows the day [year]-[month]-[day], month 1..12. */
    private fun show(year: Int, month: Int, day: Int) {
        // Converts back to Calendar's 0-based month. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
        // weekDays[week - 1] for a Saturday (7) gives "六".
        val week = Calendar.getInstance().apply { set(year, month - 1, day) }.get(Calendar.DAY_OF_WEEK)
        val lunar = LunarUtil.getLunarParts(year, month, day)
        requireView().setTag(R.id.tv_home_date, intArrayOf(year, month, day))
        requireView().findViewById<TextView>(R.id.tv_home_date).text = "${year}年${month}月${day}日 星期${weekDays[week - 1]}"
        requireView().findViewById<TextView>(R.id.tv_home_lunar).text =
            "农历${lunar[0]}${lunar[1]} 第${DateUtils.getWeekOfYear(year, month, day)}周${DebugMetadata.getDayInfo(year, month, day)}"
    }

    private fun showCity() {
        val city = CityRepository.getCurrentCity()
        // Shows the district when it is set; for city or province entries, whose district is
        // empty, it shows the city, or else the province. With no current city, it shows a prompt
        // to add one.
        requireView().findViewById<TextView>(R.id.tv_home_city).text =
            city?.let { it.district.ifEmpty { it.city ?: it.province } } ?: "添加城市"
    }

    /**
     * Delivered on the main thread. When no selected city has the event's id, the first located
     * city is used; when neither exists, the current city stays unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCitySelected(event: CitySelectEvent) {
        // the event names the city picked by its id, or (id 1) the located one
        val cities = CityRepository.selectedCities()
        (cities.firstOrNull { it.cityId == event.id } ?: cities.firstOrNull { it.isLocation })?.let { CityRepository.setCurrent(it.code) }
        // The label is redrawn only while the fragment's view exists.
        if (view != null) showCity()
    }
}
