/*
 * Runs an image picker screen: it lists device images from the media store in a 4-column grid,
 * lets the user tick images into an ordered selection shown in a horizontal strip, and passes the
 * selected paths on to QUTONGQ. The grid items in items and the path list selectedPaths are shared
 * state. Each reload rebuilds items and restores tick marks from selectedPaths, so a selection
 * survives reloads. Grid ticks, strip deletions, the counter text and the complete button's
 * enabled state are all updated together from selectedPaths.
 */
package com.elsatix.hjjjnm.fffvcx

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bc.calendar.qutong.R
import com.elsatix.hjjjnm.uttgfd.BaseActivity

import android.os.Bundle
import android.database.Cursor
import java.io.File
import java.util.ArrayList

import app.location.util.model.PrefsUtil
import app.location.util.SpHelper
import app.location.util.AdManager
import app.common.util.ToastUtil
import app.location.util.StatusBarHelper
import app.util.storage.*
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QUTONGR : BaseActivity() {
    private var adapter: ChoosePictureAdapter? = null
    private var selectedAdapter = SelectedPictureAdapter()
    private val items = mutableListOf<PrefsUtil>()
    /**
     * Keeps paths in the order they were ticked; this order drives the strip and is the list
     * handed to the next screen.
     */
    private val selectedPaths = ArrayList<String>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A result for request 7008 that comes back with result code 7009 closes this screen.
        if (requestCode == 7008 && resultCode == 7009) {
            finish()
        }
        // After returning from the REQUEST_CODE screen, images reload only once file access is
        // ensured.
        if (requestCode == REQUEST_CODE) ensureFileAccess { loadImages(this) }
    }

    /**
     * Reloads on return so images added or removed elsewhere show up, while ticks are kept.
     */
    override fun onRestart() {
        super.onRestart()
        reloadImages()
    }

    /**
     * Queries every column of the external images table and keeps only png, jpg, jpeg and bmp
     * paths whose files still exist. It returns those paths in query order, or null when nothing
     * is found.
     */
    @SuppressLint("Recycle")
    private fun loadImages(context: Context) : List<String>? {
        // Cleared on every load; the grid items get their selection flags back from selectedPaths.
        this.items.clear()
        val imagePaths = mutableListOf<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)

        // An empty or failed query returns null with the grid emptied.
        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
            adapter?.notifyDataSetChanged()
            return null
        }
        while (cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The extension is taken after the last dot in the path.
            val extension = path.substring(path.lastIndexOf(".") + 1, path.length)
            when (extension.lowercase()) {
                "png", "jpg", "jpeg", "bmp" -> {
                    if (File(path).exists())
                        imagePaths.add(path)
                }
            }
        }
        cursor.close()

        // Items are added in the reverse of the query order.
        imagePaths.reversed().forEach {
            items.add(PrefsUtil(it, 1).apply { isSelected = it in selectedPaths })
        }
        adapter?.notifyDataSetChanged()
        return imagePaths

    }

    fun reloadImages() {
        loadImages(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.mskz_activity_choose_picture
    }

    /**
     * The adapter is built over the same items list that loadImages refills, so a notify is enough
     * to refresh the grid.
     */
    override fun setupAdapter() {
        adapter = ChoosePictureAdapter(this, items).apply {
            // View type 2 fills the whole row of the 4-column grid
            setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
                when (viewType) {
                    2 -> 4
                    else -> 1
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                (adapter.data[position] as PrefsUtil).let { item ->
                    when (view.id) {
                        R.id.choose_picture_add -> {
                            // Asks for storage permission with request code 1, then calls a hook
                            // that does nothing.
                            checkPermission(STORAGE_PERMISSIONS, 1) { onEmptyHook() }
                        }

                        R.id.choose_picture_checkbox -> {
                            // Toggles the tick and mirrors it into selectedPaths, so the grid and
                            // the strip stay in step.
                            item.isSelected = !item.isSelected
                            if (item.isSelected) {
                                selectedPaths.add(item.path)
                            } else {
                                selectedPaths.remove(item.path)
                            }
                            this@QUTONGR.adapter?.notifyItemChanged(position)
                            selectedAdapter.update(selectedPaths)
                            // The complete button is enabled only while at least one image is
                            // selected, and the strip scrolls to the newest pick.
                            if (selectedPaths.size > 0){
                                findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(selectedPaths.size - 1)
                                findViewById<TextView>(R.id.choose_picture_complete).isEnabled = true
                            } else{
                                findViewById<TextView>(R.id.choose_picture_complete).isEnabled = false
                            }
                            findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedPaths.size.toString()
                        }
                    }
                }
            }
            setNewData(items)
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = adapter
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen opens.
        SpHelper.put("isFirst",true)
        SpHelper.put("isFirst3",true)
        StatusBarHelper.applyStatusBar(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        val flAContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        bindView(this, flAContainer)
        // The 4 columns here match the span of 4 that view type 2 uses in setupAdapter.
        val layoutManager = GridLayoutManager(this, 4).apply {
            orientation = RecyclerView.VERTICAL
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null
        val linearLayout = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = linearLayout
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = selectedAdapter


        // Runs after the grid adapter is attached in setupAdapter, so the notify inside loadImages
        // reaches a live adapter.
        reloadImages()
        AdManager.bindClick(findViewById<ImageView>(R.id.choose_picture_close), object : AdManager.OnEventClickListener {
            override fun onEventClick() {
                finish()
            }
        })
        AdManager.bindClick(findViewById<TextView>(R.id.choose_picture_complete), object : AdManager.OnEventClickListener {
            override fun onEventClick() {
                when {
                    // A selection of 51 or more shows a toast and stays on this screen; exactly 50
                    // goes ahead.
                    selectedPaths.size > 50 -> ToastUtil.showToast("图片不能超过50张")
                    else -> withPermission(this@QUTONGR) {
                        // Disabled before the delay so repeated taps cannot launch the next screen
                        // twice.
                        findViewById<TextView>(R.id.choose_picture_complete).isEnabled = false
                        lifecycleScope.launch {
                            // Waits 1200 ms, then sends the paths under "imageUriList" and closes.
                            // Being in lifecycleScope, the launch is dropped if the screen is
                            // destroyed first.
                            delay(1200)
                            startActivity(Intent(this@QUTONGR, QUTONGQ::class.java).apply {
                                putStringArrayListExtra("imageUriList", selectedPaths)
                            })
                            finish()
                        }
                    }
                }
            }
        })

        selectedAdapter.setOnDeleteListener(object : SelectedPictureAdapter.OnDeleteListener {
            // The path at position is read before removeAt; swapping these steps would untick the
            // wrong grid image.
            override fun delete(position: Int) {
                withPermission(this@QUTONGR) {
                    // Uncheck the matching image in the grid before dropping it from the selection
                    items.findLast {
                        it.path == selectedPaths[position]
                    }?.isSelected = false
                    // A full refresh is used because the grid index of the unticked item is not
                    // tracked.
                    adapter!!.notifyDataSetChanged()
                    selectedPaths.removeAt(position)
                    selectedAdapter.update(selectedPaths)
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedPaths.size.toString()
                }
            }
        })
    }

    /**
     * Runs after the storage permission check on the add tile, and currently does nothing.
     */
    private fun onEmptyHook() {}
}
