/*
 * Shows CityRepository's saved cities through CityManagerAdapter. The list is reloaded after every
 * row action and on every resume, so the rows follow the repository instead of being patched one
 * by one.
 */
package com.ralrazo.ui.city

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.location.util.CityRepository
import com.appdata.entity.CitySelectEvent
import com.bc.calendar.qutong.R
import com.ixrefen.ui.city.CityManagerAdapter
import com.ralrazo.app.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * The saved cities: in edit mode each can be deleted or made the default; a tap shows that city;
 * add opens the city selection.
 */
class CityManageActivity : BaseActivity() {
    private val adapter = CityManagerAdapter()

    override fun getLayoutId() = R.layout.activity_city_manage

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_city).adapter = adapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Each tap flips editMode and relabels the button to match the new mode.
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            adapter.editMode = !adapter.editMode
            (it as TextView).text = if (adapter.editMode) "完成" else "编辑"
            // The full refresh lets every row show or hide its edit controls.
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_add_city).setOnClickListener { SelectCityActivity.start(this, 1) }
        adapter.setOnItemChildClickListener { _, view, position ->
            val city = adapter.data[position]
            when (view.id) {
                // Delete and default act on the row's code. Opening a city makes it current, then
                // posts its cityId as a city_select event before closing.
                R.id.iv_edit_delete -> CityRepository.delete(city.code)
                R.id.tv_edit_default -> CityRepository.setDefault(city.code)
                R.id.clickable_topic -> {
                    CityRepository.setCurrent(city.code)
                    EventBus.getDefault().post(CitySelectEvent(city.cityId, "city_select"))
                    finish()
                }
            }
            // Runs after every child click, even one on an unmatched view, so a deleted or
            // re-defaulted city shows at once.
            adapter.setList(CityRepository.selectedCities())
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads so that cities added from SelectCityActivity appear on return.
        adapter.setList(CityRepository.selectedCities())
    }
}
