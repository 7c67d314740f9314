/*
 * Tests the clothing-picture flow. A picker lists the images from a fake media provider and lets
 * the user check them. Finishing opens a filing screen that stores the checked images under a
 * category and sub-category. The wardrobe fragment and WardrobeRepository then show where they
 * ended up. The images are real files in a temporary folder, and their paths are what the fake
 * provider returns.
 */
package com.ralrazo.ui.wardrobe

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.location.util.model.PrefsUtil
import com.bc.calendar.qutong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elsatix.hjjjnm.fffvcx.QUTONGQ
import com.elsatix.hjjjnm.fffvcx.QUTONGR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import wardrobe.ui.WardrobeRepository
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The media store: the image files of [paths], oldest first. */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores the projection, selection and sort, and returns every path in list order under the
     * single DATA column. Each cursor is recorded so a test can check that all of them were
     * closed.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) }; cursors += this }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * Companion state is shared by every provider instance and every test; openPicker clears
         * the paths before each use.
         */
        val paths = mutableListOf<String>()
        val cursors = mutableListOf<MatrixCursor>()
    }
}

@RunWith(RobolectricTestRunner::class)
class WardrobeTest {
    /**
     * A new temporary folder per test instance, with a subfolder named DCIM.camera.
     */
    private val dir = File(Files.createTempDirectory("pictures").toFile(), "DCIM.camera").apply { mkdir() }

    /**
     * Writes p0.jpg to p{count-1}.jpg. A later call rewrites the same names, so
     * pictures(3).drop(2) is just the path of p2.
     */
    private fun pictures(count: Int) = List(count) { File(dir, "p$it.jpg").apply { writeText("jpg") }.path }

    @Suppress("UNCHECKED_CAST")
    private fun QUTONGR.grid() = findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter as BaseQuickAdapter<PrefsUtil, *>

    private fun QUTONGR.check(vararg positions: Int) = positions.forEach {
        // Each call toggles the checkbox at a position: sending a View with the checkbox id to the
        // child-click listener checks an unchecked item and unchecks a checked one.
        grid().getOnItemChildClickListener()!!.onItemChildClick(grid(), View(this).apply { id = R.id.choose_picture_checkbox }, it)
    }

    private fun openPicker(images: List<String>): QUTONGR {
        FakeMediaStore.paths.apply { clear(); addAll(images) }
        // Registers the provider under the media authority, so the picker's queries reach it. This
        // has to happen before the activity is built.
        Robolectric.buildContentProvider(FakeMediaStore::class.java).create(MediaStore.AUTHORITY)
        return Robolectric.buildActivity(QUTONGR::class.java).setup().get()
    }

    /** Picks [images] in the picker and files them under category / sub-category positions. */
    private fun file(images: List<String>, category: Int, sub: Int) {
        val picker = openPicker(images)
        picker.check(*images.indices.toList().toIntArray())
        picker.findViewById<View>(R.id.choose_picture_complete).performClick()
        // Advances 1200 ms of main-looper time so the picker's delayed start of the filing screen
        // has run.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS)
        val filing = Robolectric.buildActivity(QUTONGQ::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        filing.findViewById<Spinner>(R.id.sp_category).setSelection(category)
        // Lets the sub-category spinner refill for the chosen category before it is set.
        ShadowLooper.idleMainLooper()
        filing.findViewById<Spinner>(R.id.sp_sub).setSelection(sub)
        filing.findViewById<View>(R.id.tv_save).performClick()
    }

    private fun openWardrobe() = WardrobeFragment().also {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    @Suppress("UNCHECKED_CAST")
    private fun WardrobeFragment.shown(): BaseQuickAdapter<WardrobeBean, *> =
        (requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).getChildAt(0) as RecyclerView).adapter as BaseQuickAdapter<WardrobeBean, *>

    @Test
    fun pickerListsNewestFirstAndKeepsTheStripInStep() {
        val images = pictures(3)
        val picker = openPicker(images)
        // The provider gives the oldest first, and the grid is expected in the reverse order.
        assertEquals(images.reversed(), picker.grid().data.map { it.path })
        picker.check(0, 2)
        val strip = picker.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
        assertEquals(2, strip.adapter!!.itemCount)
        assertEquals("2", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        ShadowLooper.idleMainLooper()
        // The strip follows check order, so deleting its first entry unchecks grid item 0 and
        // leaves item 2, and the count drops to 1.
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        assertFalse(picker.grid().data[0].isSelected)
        assertEquals("1", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)

        picker.check(0)
        // Reloading the images must keep a checked item checked.
        picker.reloadImages()
        assertTrue(picker.grid().data[0].isSelected)
        picker.check(0)
        assertEquals("1", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        var emptied = false
        // Records whether the grid's data is empty when the adapter reports a full change.
        picker.grid().registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { emptied = picker.grid().data.isEmpty() }
        })
        FakeMediaStore.paths.clear()
        picker.reloadImages()
        assertTrue(emptied)
        ShadowLooper.idleMainLooper()
        // The strip entry outlives the reload that emptied the grid and can still be deleted,
        // which brings the count to 0.
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals("0", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        // Every cursor the fake provider returned, across all reloads, must be closed by now.
        assertTrue(FakeMediaStore.cursors.all { it.isClosed })

        val many = openPicker(pictures(51))
        many.check(*IntArray(51) { it })
        many.findViewById<View>(R.id.choose_picture_complete).performClick()
        // Finishing with 51 checked images is refused with a toast, as the limit is 50.
        assertEquals("图片不能超过50张", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun filedPicturesShowUnderTheirCategory() {
        val images = pictures(2)
        file(images, 0, 1)
        // p2 is filed under category 1, apart from p0 and p1.
        file(pictures(3).drop(2), 1, 0)
        val wardrobe = openWardrobe()
        // The wardrobe is expected to open showing only the two images filed under category 0,
        // sub-category 1.
        assertEquals(images.toSet(), wardrobe.shown().data.map { it.imagePath }.toSet())
        val left = wardrobe.requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).adapter as WardrobeLeftAdapter
        assertEquals("长袖", left.data[2].name)
        // Row 2 of the left list, 长袖, shows both images filed under sub-category 1. The other tab
        // switches to category 1, where only p2 was filed.
        left.getOnItemClickListener()!!.onItemClick(left, View(wardrobe.requireContext()), 2)
        assertEquals(2, wardrobe.shown().data.size)
        wardrobe.requireView().findViewById<View>(R.id.fl_wardrobe_xiazhuang).performClick()
        assertEquals(1, wardrobe.shown().data.size)
    }

    @Test
    fun confirmedDeleteRemovesTheStoredItem() {
        val shortSleeve = pictures(1)
        // p0 goes under sub-category 0, and p1 and p2 go under sub-category 1.
        file(shortSleeve, 0, 0)
        file(pictures(3).drop(1), 0, 1)
        val wardrobe = openWardrobe()
        val item = wardrobe.shown().data.indexOfFirst { it.imagePath == shortSleeve[0] }
        wardrobe.shown().getOnItemClickListener()!!.onItemClick(wardrobe.shown(), View(wardrobe.requireContext()), item)
        // The tap opens a dialog, and only its delete button removes the item.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete_wardrobe_delete).performClick()
        val stored = WardrobeRepository.loadWardrobe()
        // The store group with id 0 is emptied, while group 1 keeps its two items.
        assertEquals(0, stored.single { it.id == 0 }.items.size)
        assertEquals(2, stored.single { it.id == 1 }.items.size)
    }
}
