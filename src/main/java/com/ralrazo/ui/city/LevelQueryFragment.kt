/*
 * Keeps the opened places as a stack in path. On each step it rebuilds the path label and the
 * grid, which holds CityRepository's children of the last opened place. A place with children is
 * pushed onto the stack. A leaf is turned into a city entity and, unless it is already saved or
 * over the limit, posted as a city_select event before returning to the main activity.
 */
package com.ralrazo.ui.city

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ToastUtil
import app.location.util.CityRepository
import com.appdata.entity.CityInfo
import com.appdata.entity.CitySelectEvent
import com.bc.calendar.qutong.R
import com.elsatix.hjjjnm.QUTONGI as MainActivity
import com.ixrefen.ui.base.BaseFragment
import com.ixrefen.ui.city.CityInfoAdapter
import org.greenrobot.eventbus.EventBus

/**
 * Picks a place level by level: province, then city, then district; the path above the list goes
 * back up one level.
 */
class LevelQueryFragment : BaseFragment() {
    private var keyType = 1
    /**
     * The opened places from the top level down; empty means the country level.
     */
    private val path = ArrayList<CityInfo>()
    private val adapter = CityInfoAdapter(R.layout.layout_select_local_city_item)

    fun setKeyType(keyType: Int) {
        this.keyType = keyType
    }

    override fun getLayoutId() = R.layout.fragment_level_query

    override fun onSetup() {}

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_level)
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> open(adapter.data[position]) }
        requireView().findViewById<TextView>(R.id.tv_level_path).setOnClickListener {
            // Each tap on the label goes up one level; at the top it only redraws.
            if (path.isNotEmpty()) path.removeAt(path.size - 1)
            show()
        }
        show()
    }

    private fun show() {
        // With path [A, B] the label reads "全国 > A > B"; an empty path leaves only the prefix.
        requireView().findViewById<TextView>(R.id.tv_level_path).text = path.joinToString(" > ", "全国 > ") { it.name.orEmpty() }
        // Asks for the children of the last place's code, or of null when the path is empty.
        adapter.setList(CityRepository.children(path.lastOrNull()?.code))
    }

    /** Goes down into [place], or picks it when it has no places under it. */
    private fun open(place: CityInfo) {
        // A place counts as a leaf only when the repository gives it no children.
        if (CityRepository.children(place.code).isNotEmpty()) {
            path.add(place)
            show()
            return
        }
        // With no city entity for the code, the tap does nothing.
        val city = CityRepository.entityOf(place.code) ?: return
        when {
            // Duplicates are checked by code before the limit, so a saved city gets the exists
            // message even when the list is full.
            CityRepository.selectedCities().any { it.code == city.code } -> ToastUtil.show("当前城市已存在")
            !CityRepository.isCityAddable(city) -> ToastUtil.show("最多只能添加10个城市")
            else -> {
                EventBus.getDefault().post(CitySelectEvent(city.cityId, "city_select"))
                // CLEAR_TOP brings back an existing MainActivity and drops the screens above it;
                // finishing the host closes the picker as well.
                startActivity(Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                activity?.finish()
            }
        }
    }
}
