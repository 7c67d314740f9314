/*
 * Tests the solar-term list fragment and the term detail screen against a local StubServer. Each
 * test builds a new instance, so each starts its own server, points "api_host" at it before
 * anything opens and stops it afterwards. openList hosts the fragment in a bare FragmentActivity
 * and hands back the activity and the list's adapter. Replies come back on other threads, so each
 * test waits with idleUntil or sleeps and idles the main looper before it asserts.
 */
package com.ralrazo.main.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.location.util.SpHelper
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elsatix.hjjjnm.uuipsx.QUTONGS
import com.ny.key.KeyInfro
import com.quateno.app.ui.bean.list
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import testing.idleUntil
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SolarTermsTest {
    /**
     * Started in the field initializer, so every test method gets a fresh server, and stopServer
     * closes it.
     */
    private val server = StubServer().start()
    /**
     * Read when the test is created; every term in the list and the detail's year are expected to
     * carry this year.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Runs before each test opens a screen, so every request made by the fragment or the detail
     * goes to the stub server.
     */
    @Before
    fun pointAtStubServer() = SpHelper.putString("api_host", server.url)

    @After
    fun stopServer() = server.stop()

    @Suppress("UNCHECKED_CAST")
    private fun openList(): Pair<FragmentActivity, BaseQuickAdapter<list, *>> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SolarTermsFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment.requireView().findViewById<RecyclerView>(R.id.recycler_cloud).adapter as BaseQuickAdapter<list, *>
    }

    @Test
    fun getsAKeyAndListsTheTermsOfThisYear() {
        val (_, adapter) = openList()
        idleUntil { adapter.data.isNotEmpty() }
        // No key is stored up front, and afterwards the key handed out by the KeyInfro stub is
        // expected under "appkey".
        assertEquals(KeyInfro.LOCAL_KEY, SpHelper.getString("appkey"))
        assertEquals(24, adapter.data.size)
        assertEquals(listOf("小寒", "大寒", "立春"), adapter.data.take(3).map { it.name })
        assertTrue(adapter.data.all { it.time.startsWith("$year-") })
        assertEquals(adapter.data.map { it.time }.sorted(), adapter.data.map { it.time })
        // Row 5 is 春分, the sixth name. A time of the form year-MM-dd keeps its month and day in
        // characters 5 to 9, and the check allows three days around the equinox.
        assertTrue(adapter.data[5].time.substring(5, 10) in listOf("03-19", "03-20", "03-21"))
    }

    @Test
    fun aTapMarksTheRowAndOpensItsDetail() {
        val (activity, adapter) = openList()
        idleUntil { adapter.data.isNotEmpty() }
        // Calls the click listener directly with a bare View. No real tap or layout is needed.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), 5)
        assertTrue(adapter.data[5].isSelected && adapter.data.count { it.isSelected } == 1)
        val intent = shadowOf(activity).nextStartedActivity
        // Position 5 is expected to go out as jieqiid 6, so the id is one-based.
        assertEquals(6, intent.getIntExtra("jieqiid", 0))

        // The detail is built from the very intent the list started.
        val detail = Robolectric.buildActivity(QUTONGS::class.java, intent).setup().get()
        val name = detail.findViewById<TextView>(R.id.tv_name)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("春分", name.text)
        assertEquals("$year", detail.findViewById<TextView>(R.id.tv_year).text)
        assertEquals(adapter.data[5].time.substring(5, 10), detail.findViewById<TextView>(R.id.tv_time).text)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ly_jianjie).visibility)
        assertEquals("竖蛋，吃春菜。", detail.findViewById<TextView>(R.id.tv_xisu).text)

        // The same intent, now with jieqiid 10, covers the other branch: for this term the customs
        // block is expected to be hidden.
        val summer = Robolectric.buildActivity(QUTONGS::class.java, intent.putExtra("jieqiid", 10)).setup().get()
        idleUntil { summer.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals(View.GONE, summer.findViewById<View>(R.id.ly_xisu).visibility)
    }

    @Test
    fun aClosedDetailDropsItsReply() {
        // A key is stored first, so the detail has one for its request.
        SpHelper.put("appkey", KeyInfro.LOCAL_KEY)
        // create() runs no task of the main looper, so the reply can only arrive after the close
        val detail = Robolectric.buildActivity(QUTONGS::class.java, Intent().putExtra("jieqiid", 6)).create().destroy().get()
        // create() queues the request. The sleep gives the server time to answer, and idling then
        // runs whatever the reply posted. An empty name shows that the destroyed screen ignored
        // it.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertEquals("", detail.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aRefusedReplyLeavesTheList() {
        // A key the stub server is expected to refuse.
        SpHelper.put("appkey", "wrong-key")
        val (_, adapter) = openList()
        // Waits until the server has seen the request with this key, then gives a reply time to
        // arrive and be handled before checking that the list stayed empty.
        idleUntil { server.lastQuery["appkey"] == "wrong-key" }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertTrue(adapter.data.isEmpty())
    }
}
