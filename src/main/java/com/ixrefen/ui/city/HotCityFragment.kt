/*
 * Shows the repository's hot cities in a three-column grid and lets the user add one to the
 * selected cities. A click first passes a two-second debounce. It is then rejected when the list
 * already holds ten cities, when the code is already selected, or when
 * CityRepository.isCityAddable refuses it. An accepted city starts the main activity with the back
 * stack cleared and finishes this one. A CitySelectEvent is posted 100 ms later through a
 * main-thread handler, and onDestroy removes anything still pending on that handler.
 */
package com.ixrefen.ui.city

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.appview.decoration.SpaceItemDecoration
import com.appdata.entity.CitySelectEvent
import com.appdata.entity.CityEntity
import com.elsatix.hjjjnm.QUTONGI as MainActivity
import com.ixrefen.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_select_local_city.*

import org.greenrobot.eventbus.EventBus

import app.location.util.CityRepository
import app.location.util.DisplayUtil
import app.common.util.ToastUtil
import app.location.util.isEmptyText

class HotCityFragment : BaseFragment() {

    /**
     * Starts at 0, so the first click is always more than two seconds after it and passes the
     * debounce.
     */
    private var lastClickTime = 0L
    private var isClicking = false

    /**
     * Bound to the main looper so the delayed event is posted on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val hotCityAdapter by lazy {
        HotCityAdapter(R.layout.layout_select_local_city_item)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_local_city
    }

    override fun onSetup() {

    }

    override fun initView() {
        recyclerView.layoutManager = GridLayoutManager(context, 3)

        recyclerView.addItemDecoration(SpaceItemDecoration(DisplayUtil.dp(8f)))

        recyclerView.adapter = hotCityAdapter

        hotCityAdapter.setOnItemClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }
        // The list is only set when the repository returns a non-empty list, otherwise the grid
        // stays empty.
        val cities=CityRepository.hotCities()
        if (cities!=null && cities.size>0) {
            hotCityAdapter.setList(cities)
        }
    }

    private fun handleItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (isClicking) {
            return
        }
        isClicking = true

        val currentTime = System.currentTimeMillis()
        val delayTime = currentTime - lastClickTime

        // Ignore clicks that follow the previous one within two seconds
        if (delayTime < 2000L) {
            isClicking = false
            return
        }

        // The time is recorded only for clicks that pass the debounce, so rejected clicks do not
        // extend the window.
        lastClickTime = System.currentTimeMillis()
        isClicking = false

        val cityEntity = adapter.data[position] as CityEntity

        val cities = CityRepository.selectedCities()

        // Only an exact count of ten is rejected here. isCityAddable is checked again below before
        // adding.
        if (cities.size == 10) {
            ToastUtil.showToast("最多只能添加10个城市")
            return
        }

        var isExisted = false

        // Duplicates are found by comparing codes with TextUtils.equals, which treats two nulls as
        // equal.
        for (item in cities) {
            if (TextUtils.equals(cityEntity.code, item.code)) {
                isExisted = true
                break
            }
        }

        if (isExisted) {
            ToastUtil.showToast("当前城市已存在")
            return
        }

        val isAdd = CityRepository.isCityAddable(cityEntity)
        if (isAdd) {
            // The event is delayed 100 ms and then posted to EventBus.
            mainHandler.postDelayed({
                postCitySelected(cityEntity)
            }, 100L)

            val intent = Intent(activity, MainActivity::class.java)
            // NEW_TASK with CLEAR_TOP brings the main activity to the front and removes the
            // activities above it, then this activity is finished.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            activity?.finish()
        } else {
            ToastUtil.showToast("最多只能添加10个城市")
        }
    }

    private fun postCitySelected(cityEntity: CityEntity) {
        // The event carries the city id and the fixed tag "city_select".
        val event = CitySelectEvent(cityEntity.cityId, "city_select")
        EventBus.getDefault().post(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending callback and message on the handler, including a city-select post
        // that has not run yet.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private class HotCityAdapter(layoutResId: Int) :
        BaseQuickAdapter<CityEntity, BaseViewHolder>(layoutResId) {
        /**
         * A city name longer than five characters is cut to its first two characters, so "ABCDEF"
         * shows "AB". An empty city leaves the label's text as it was.
         */
        override fun convert(holder: BaseViewHolder, item: CityEntity) {
            if (!isEmptyText(item.city)) {
                if (item.city!!.length > 5) {
                    holder.setText(R.id.tv_item_city, item.city!!.substring(0, 2))
                } else {
                    holder.setText(R.id.tv_item_city, item.city)
                }
            }
            val view = holder.getView<TextView>(R.id.tv_item_city)
            view.isSelected = !TextUtils.isEmpty(CityRepository.selectedCode(item.code))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 0 when the city selection is the first run's, 1 when it adds a city. */
    private var keyType = 1

    fun setKeyType(keyType: Int) {
        this.keyType = keyType
    }

    fun onIndexChanged(index: Int) {

    }
}
