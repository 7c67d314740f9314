/*
 * Tests the city screens: search, the level and hot-city pickers, locating, and the manage screen.
 * Results are read back through CityRepository and through the CitySelectEvent ids collected from
 * EventBus. A listener is registered when each test instance is built and unregistered after the
 * test. The static stub fix is cleared at the same time, so no location carries over into another
 * test. The select helper opens SelectCityActivity with a keyType, and search types into its box
 * and taps a result.
 */
package com.ralrazo.ui.city

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.location.util.CityRepository
import app.location.util.LocationManager2
import app.util.storage.AgreementStore
import com.qutong.app.App
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.appdata.entity.CitySelectEvent
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrefen.ui.city.HotCityFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CitiesTest {
    /**
     * Collects the id of every CitySelectEvent posted while the test runs, in order.
     */
    private val events = mutableListOf<Int>()
    private val listener = object {
        @Subscribe
        fun on(event: CitySelectEvent) {
            events += event.id
        }
    }.also { EventBus.getDefault().register(it) }

    @After
    fun unregister() {
        EventBus.getDefault().unregister(listener)
        // fix lives in the stub client's companion and is shared by every client and test, so it
        // must be reset here.
        AMapLocationClient.fix = null
    }

    /**
     * Defaults to keyType 1. The locating test passes 0 and gets the located city saved without
     * any tap.
     */
    private fun select(keyType: Int = 1) =
        Robolectric.buildActivity(SelectCityActivity::class.java, Intent().putExtra("keyType", keyType)).setup().get()

    private fun tap(list: RecyclerView, position: Int) {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // Calls the adapter's click listener directly, passing the list as the clicked view.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, position)
    }

    /** Types [text] into the search box and taps the result whose text is [result]. */
    private fun search(text: String, result: String) = select().apply {
        findViewById<EditText>(R.id.etAddress).setText(text)
        val list = findViewById<RecyclerView>(R.id.rvSearchAddress)
        // Picks the first city-level row, the one with an empty district, named [result]. If no
        // row matches, indexOfFirst gives -1.
        tap(list, (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as com.appdata.entity.CityEntity).city == result && it.district.isEmpty() })
        // Advances the main looper by 200 ms so delayed work after the tap runs.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
    }

    @Test
    fun searchTintsTheTypedPartAndRefusesAGenericWord() {
        val activity = select()
        activity.findViewById<EditText>(R.id.etAddress).setText("襄阳")
        val list = activity.findViewById<RecyclerView>(R.id.rvSearchAddress)
        // Lets the RecyclerView lay out, so a view holder exists at position 0.
        ShadowLooper.idleMainLooper()
        val text = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_item_city).text as Spanned
        assertEquals("襄阳市·湖北省", text.toString())
        // Keeps only spans in the tint colour and turns each into the text it covers. Only the
        // city name 襄阳市 is expected to be tinted, not the province.
        val tinted = text.getSpans(0, text.length, ForegroundColorSpan::class.java).filter { it.foregroundColor == 0xFF57D7E8.toInt() }
        assertEquals(listOf("襄阳市"), tinted.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })

        // A lone generic word is refused with a toast instead of being searched.
        activity.findViewById<EditText>(R.id.etAddress).setText("市")
        assertEquals("请输入具体城市名称", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickingSavesTheCityUpToTenWithoutDuplicates() {
        search("杭州", "杭州市")
        assertEquals(listOf("330100"), CityRepository.selectedCities().map { it.code })
        // The first pick saves 330100 and posts an event with the same number as its id.
        assertEquals(listOf(330100), events)
        // Picking the same city again only toasts; the repository keeps one entry.
        search("杭州", "杭州市")
        assertEquals("当前城市已存在", ShadowToast.getTextOfLatestToast())

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val level = LevelQueryFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, level).commitNow()
        val levels = level.requireView().findViewById<RecyclerView>(R.id.rv_level)
        // Taps province, city and district in turn, and each tap loads the next level. 北京市 appears
        // twice because both the province and the city row carry that name. The saved code is then
        // expected to be the district's, 110108.
        listOf("北京市", "北京市", "海淀区").forEach { name ->
            tap(levels, (levels.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as com.appdata.entity.CityInfo).name == name })
        }
        val hot = select().supportFragmentManager.fragments.filterIsInstance<HotCityFragment>().single()
        // Row 1 of the hot-city grid is expected to save 310100.
        tap(hot.requireView().findViewById(R.id.recyclerView), 1)
        assertEquals(listOf("330100", "110108", "310100"), CityRepository.selectedCities().map { it.code })

        // Seven more cities on top of the three already saved make 3 + 7 = 10.
        listOf("南京", "苏州", "宁波", "温州", "合肥", "福州", "厦门").forEach { search(it, "${it}市") }
        assertEquals(10, CityRepository.selectedCities().size)
        // The eleventh city is refused with a toast, and the count stays at 10.
        search("济南", "济南市")
        assertEquals("最多只能添加10个城市", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun locatingPicksTheLocatedCityOrTellsWhyNot() {
        val app = RuntimeEnvironment.getApplication()
        // Grants the permissions up front, so the screen can locate without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        AgreementStore.isAgreed = true
        (app as App).initApp()
        // The stub client posts this fix to its listener on the main thread when startLocation is
        // called.
        AMapLocationClient.fix = AMapLocation(0, null, "湖北省", "武汉市", "洪山区", "420111")
        select(keyType = 0)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        // single() also checks that the located city is the only one saved, with its district, its
        // code and the location flag kept.
        val located = CityRepository.selectedCities().single()
        assertTrue(located.code == "420111" && located.district == "洪山区" && located.isLocation)

        AMapLocationClient.fix = null
        // No fix and no active network, so a tap on start-locating is expected to show the
        // no-network text.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val failing = select()
        failing.findViewById<View>(R.id.tvStartLocation).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("无网络连接", failing.findViewById<TextView>(R.id.tvLocationFailed).text)
    }

    @Test
    fun aClosedScreenStopsListeningForLocations() {
        val observers = LocationManager2.instance.countObservers()
        Robolectric.buildActivity(SelectCityActivity::class.java).setup().destroy()
        // A full open and close must leave the number of location observers as it was, so the
        // screen removes the observer it adds.
        assertEquals(observers, LocationManager2.instance.countObservers())
    }

    @Test
    fun manageListsDeletesAndSetsTheDefaultCity() {
        // isCityAddable is called here to store each city; the manage screen is then expected to
        // list all three.
        listOf("330100", "320100", "110100").forEach { CityRepository.isCityAddable(CityRepository.entityOf(it)!!) }
        val manage = Robolectric.buildActivity(CityManageActivity::class.java).setup().get()
        val list = manage.findViewById<RecyclerView>(R.id.rv_city)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        assertEquals(3, adapter.data.size)
        // Edit mode shows the delete and set-default controls. The idle lets the rows rebind
        // before their views are looked up.
        manage.findViewById<View>(R.id.tv_edit).performClick()
        ShadowLooper.idleMainLooper()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_edit_delete).performClick()
        ShadowLooper.idleMainLooper()
        // After 330100 is deleted, row 1 is 110100. Making it the default leaves 320100 without
        // the flag.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_edit_default).performClick()
        assertEquals(listOf("320100" to false, "110100" to true), CityRepository.selectedCities().map { it.code to it.isDefault })
        assertEquals(2, adapter.data.size)
    }
}
