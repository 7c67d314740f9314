/*
 * Lists five delay choices (5, 10, 20, 30 and 40) and highlights the one that equals the "time"
 * extra. A single tap selects a row and immediately finishes, returning that row's value under
 * "selectTime" with result code 102. Unlike StyleActivity there is no separate save step.
 */
package com.ralrazo.app.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bc.calendar.qutong.R
import com.ralrazo.app.base.BaseActivity
import common.data.core.model.TimeItem
import app.util.storage.bindView
import app.location.util.AdManager
import app.location.util.SpHelper

class TimeActivity : BaseActivity() {

    private var timeAdapter: TimeAdapter?=null
    private lateinit var timeItems:ArrayList<TimeItem>

    override fun initView(savedInstanceState: Bundle?) {

        AdManager.loadBanner(this, findViewById(R.id.rl_time_top))
        AdManager.setup(this, true)

        // These two keys are written as soon as the screen is created, whereas StyleActivity
        // writes the same keys in onPause.
        SpHelper.put("isFirst",true)
        SpHelper.put("isFirstMul",true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // If the extra is missing or matches none of the five listed values, no row starts
        // highlighted.
        val time = intent.getIntExtra("time",0)
        timeItems = arrayListOf(
            TimeItem(5,time==5),
            TimeItem(10,time==10),
            TimeItem(20,time==20),
            TimeItem(30,time==30),
            TimeItem(40,time==40),
        )
        val linearLayoutManager = object : LinearLayoutManager(this){
            // Scrolling is disabled so the five rows stay as one fixed, non-scrolling list.
            override fun canScrollVertically(): Boolean = false
        }
        findViewById<RecyclerView>(R.id.rcv_time_item).layoutManager = linearLayoutManager

        timeAdapter = TimeAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_item).adapter = timeAdapter
        timeAdapter?.setNewInstance(timeItems)
        timeAdapter?.setOnItemClickListener { adapter, view, position ->
            timeItems.forEach {
                it.selected = false
            }
            // Every flag was cleared just above, so this negation always yields true for the
            // tapped row.
            timeItems[position].selected = !timeItems[position].selected
            timeAdapter?.notifyDataSetChanged()
            val intent = Intent()
            intent.putExtra("selectTime",timeItems[position].time)
            // Code 102 sets this result apart from StyleActivity's 103, and the activity finishes
            // right away, so only the first tap counts.
            setResult(102,intent)
            finish()
        }
    }
    override fun getLayoutId(): Int = R.layout.qutong_activity_time

    override fun loadAd() {
        bindView(this,findViewById(R.id.fl_a_container))
    }
}
