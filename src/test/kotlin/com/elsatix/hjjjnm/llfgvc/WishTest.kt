/*
 * Tests the wish editor QUTONGU together with WishListFragment and WishRepository. The helpers
 * open the editor the way the list does, fill in content, and add tags through the last chip of
 * the tag list, which opens AddTagDialog, before saving. The tests then read WishRepository to
 * check ids, tag order, edits, deletion and the rejection of empty content.
 */
package com.elsatix.hjjjnm.llfgvc

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.wish.core.common.AddTagDialog
import app.wish.core.common.DateUtil
import app.wish.core.common.WishBean
import app.wish.core.common.WishRepository
import com.bc.calendar.qutong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WishTest {
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Opens the editor on [wish] as the list does. */
    private fun edit(wish: WishBean): QUTONGU {
        QUTONGU.start(host, wish)
        // start() only queues an intent on the host. The editor is built from that intent and made
        // visible so its RecyclerView lays out rows.
        return Robolectric.buildActivity(QUTONGU::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
    }

    private fun QUTONGU.chip(position: Int, id: Int): View {
        // Idles so pending adapter changes are laid out before a holder is looked up. The !! fails
        // if that position has no holder.
        ShadowLooper.idleMainLooper()
        return findViewById<RecyclerView>(R.id.rv_tag).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun QUTONGU.addTag(tag: String) {
        // The last chip is the add button, so its position is itemCount - 1.
        chip(findViewById<RecyclerView>(R.id.rv_tag).adapter!!.itemCount - 1, R.id.tv_tag).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AddTagDialog
        dialog.findViewById<EditText>(R.id.et_tag).setText(tag)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
    }

    private fun newWish(content: String, vararg tags: String) = edit(WishBean()).apply {
        findViewById<EditText>(R.id.et_content).setText(content)
        tags.forEach { addTag(it) }
        findViewById<View>(R.id.tv_save).performClick()
    }

    @Test
    fun aNewWishIsSavedAndListed() {
        newWish("去看海", "旅行", "夏天")
        val saved = WishRepository.all().single()
        assertEquals(1, saved.wishId)
        // Tags are stored newest first, so adding them in one order saves them in reverse.
        assertEquals(listOf("夏天", "旅行"), saved.tags)

        val list = WishListFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        ShadowLooper.idleMainLooper()
        val row = list.requireView().findViewById<RecyclerView>(R.id.rv_wish).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("去看海", row.findViewById<TextView>(R.id.tv_group_name).text)
        // The row's date is the stored dateText behind a fixed prefix.
        assertEquals("写于" + saved.dateText, row.findViewById<TextView>(R.id.tv_group_date).text)
        // Each row shows one chip per tag in a nested list.
        assertEquals(2, row.findViewById<RecyclerView>(R.id.ll_container).adapter!!.itemCount)

        newWish("学吉他")
        assertEquals(listOf(1, 2), WishRepository.all().map { it.wishId })
        // Saving an existing wish unchanged keeps its id, so the next new wish still gets 3.
        // Editing can change the list order, so the ids are compared sorted.
        edit(WishRepository.all().first()).findViewById<View>(R.id.tv_save).performClick()
        newWish("学游泳")
        assertEquals(listOf(1, 2, 3), WishRepository.all().map { it.wishId }.sorted())
    }

    @Test
    fun editingChangesTheWishAndDeleteRemovesIt() {
        newWish("跑马拉松", "运动")
        edit(WishRepository.all().single()).apply {
            assertEquals("编辑心愿", findViewById<TextView>(R.id.tv_title).text)
            findViewById<EditText>(R.id.et_content).setText("跑半程马拉松")
            // tv_yes marks the wish as done. Confirming the date picker unchanged then sets the
            // completion date to today.
            findViewById<View>(R.id.tv_yes).performClick()
            findViewById<View>(R.id.tv_complete_time).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
            findViewById<View>(R.id.tv_save).performClick()
        }
        val today = DateUtil.todayArray()!!
        val edited = WishRepository.all().single()
        assertEquals("跑半程马拉松", edited.content)
        assertTrue(edited.isYes)
        assertEquals(today.toList(), listOf(edited.year, edited.month, edited.day))
        assertEquals(listOf("运动"), edited.tags)

        edit(edited).apply {
            findViewById<View>(R.id.tv_delete).performClick()
            // bt_quit in the confirm dialog carries out the delete.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_quit).performClick()
        }
        assertTrue(WishRepository.all().isEmpty())
    }

    @Test
    fun emptyContentSavesNothingAndARemovedChipIsNotSaved() {
        // Empty content shows a toast and stores nothing.
        newWish("")
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast())
        assertTrue(WishRepository.all().isEmpty())

        edit(WishBean()).apply {
            findViewById<EditText>(R.id.et_content).setText("读十本书")
            addTag("阅读")
            addTag("成长")
            // Chip 0 holds the newest tag, so removing it leaves only the first tag added.
            chip(0, R.id.iv_tag_delete).performClick()
            findViewById<View>(R.id.tv_save).performClick()
        }
        assertEquals(listOf("阅读"), WishRepository.all().single().tags)
    }
}
