/*
 * Shows four style thumbnails in a fixed two-column grid and marks the one whose id matches the
 * "style" extra. A tap records the chosen position, and the save button returns that item's id
 * under "selectStyle" with result code 103. The click listener and the save button share
 * selectedIndex and styleItems, so saving always reads whatever the last tap left there.
 */
package com.ralrazo.app.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.calendar.qutong.R
import com.ralrazo.app.base.BaseActivity
import common.data.core.model.StyleItem
import app.util.storage.runAfterCheck
import app.util.storage.bindView
import app.location.util.AdManager
import app.location.util.SpHelper

class StyleActivity : BaseActivity() {

    private var styleAdapter: StyleAdapter?=null
    private lateinit var styleItems:ArrayList<StyleItem>
    /**
     * Position in styleItems rather than a style id, so index 0 holds id 1.
     */
    private var selectedIndex : Int = 0;

    override fun initView(savedInstanceState: Bundle?) {

        AdManager.loadBanner(this, findViewById(R.id.rl_style_top))
        AdManager.setup(this, true)

        val style = intent.getIntExtra("style",0)
        // Each of ids 1 to 4 is compared with the extra, so an extra of 0 or anything outside 1..4
        // leaves all four items unselected.
        styleItems = arrayListOf(
            StyleItem(1,R.mipmap.style_1,style==1),
            StyleItem(2,R.mipmap.style_2,style==2),
            StyleItem(3,R.mipmap.style_3,style==3),
            StyleItem(4,R.mipmap.style_4,style==4)
        )
        // Saving without a tap returns the preselected style.
        selectedIndex = styleItems.indexOfFirst { it.selected }.coerceAtLeast(0)

        val gridLayoutManager = object : GridLayoutManager(this,2,  GridLayoutManager.VERTICAL,false){
            // With vertical scrolling disabled, the four cells stay laid out as a fixed 2x2 grid.
            override fun canScrollVertically(): Boolean = false
        }
        findViewById<RecyclerView>(R.id.rcv_style).layoutManager = gridLayoutManager

        styleAdapter = StyleAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = styleAdapter
        styleAdapter?.setNewInstance(styleItems)
        styleAdapter?.setOnItemClickListener { adapter, view, position ->
            selectedIndex = position
            styleItems.forEach {
                it.selected = false
            }
            // The loop above has just cleared every flag, so this negation always sets true and
            // exactly one item stays selected.
            styleItems[position].selected = !styleItems[position].selected
            // A full refresh is needed so that the previously selected cell redraws as unselected
            // too.
            styleAdapter?.notifyDataSetChanged()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            runAfterCheck {
                val intent = Intent()
                intent.putExtra("selectStyle",styleItems[selectedIndex].id)
                // Code 103 lets the caller tell this result apart from TimeActivity's 102.
                setResult(103,intent)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.qutong_activity_style

    override fun onPause() {
        super.onPause()
        SpHelper.put("isFirst",true)
        SpHelper.put("isFirstMul",true)
    }

    override fun loadAd() {
        bindView(this,findViewById(R.id.fl_a_container))
    }
}
