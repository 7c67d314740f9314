/*
 * Shows a list of solar terms fetched from a remote API and opens a detail screen when a row is
 * tapped. On start it reads a stored key; if that key is empty it asks KeyInfro for one, saves it,
 * then fetches, otherwise it fetches at once. The fetch runs in a main-thread coroutine whose Job
 * is cancelled in onDestroy, and it fills the adapter created in initViews. Each tap is wrapped in
 * an ItemClickAction and handed to runAfterCheck.
 */
package com.ralrazo.main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.location.util.AdManager
import app.location.util.SpHelper
import app.location.util.StringUtil
import app.net.api.ApiClientBuilder
import app.util.storage.runAfterCheck
import com.bc.calendar.qutong.R
import com.ralrazo.main.base.BaseFragment
import com.quateno.app.ui.bean.list
import com.quateno.app.ui.SolarTermAdapter
import com.elsatix.hjjjnm.uuipsx.QUTONGS as SolarTermDetailActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.LogUtils

/**
 * 农历节气列表页。
 */
class SolarTermsFragment : BaseFragment() {

    /**
     * Key sent with the query; a null value is sent as an empty string.
     */
    private var appKey: String? = ""
    private var job: Job? = null
    private lateinit var adapter: SolarTermAdapter

    override fun getLayoutId(): Int = 2131492948

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the fetch coroutine if one was started.
        job?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The "is_solat" flag is set to true in initViews and cleared here on resume.
        if (SpHelper.getBoolean("is_solat")) {
            SpHelper.put("is_solat", false)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews() {
        val ctx = requireActivity()
        AdManager.loadBanner(ctx, requireView().findViewById<RelativeLayout>(R.id.rl_solar_top))
        adapter = SolarTermAdapter()
        val rvCloud = requireView().findViewById<RecyclerView>(R.id.recycler_cloud)
        rvCloud.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            requireActivity().runAfterCheck(
                ItemClickAction(
                    owner = this,
                    position = position
                )
            )
        }
        SpHelper.put("is_solat", true)
    }

    override fun loadDataOnStart() {
        checkAppKey()
    }

    private fun checkAppKey() {
        appKey = SpHelper.getString("appkey")
        // When no key is stored, the account lookup runs first and starts the fetch from its
        // callback.
        if (StringUtil.isEmpty(appKey)) {
            fetchAccountKey()
        } else {
            fetchSolarTerms()
        }
    }

    private fun fetchSolarTerms() {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = ApiClientBuilder(3).build()
                val resp = api.queryJieqi(appKey ?: "")
                if (resp.msg == "ok") {
                    // Only a message of exactly "ok" replaces the rows; any other message is
                    // logged and the current rows stay.
                    adapter.setNewInstance(resp.result.list as MutableList<list>)
                } else {
                    LogUtils.e(resp.msg)
                }
            } catch (e: Exception) {
                // failures are logged and the list keeps its current rows
                LogUtils.e(e.toString())
            }
        }
    }

    private fun fetchAccountKey() {
        KeyInfro.getAcccount("APP_ID", false, "ACCOUNT_ID", object : AccountCallBack {
            override fun jishuInfro(keynumStr: String?) {
                // A null key is kept as an empty string in memory, while the raw value is what
                // gets stored.
                appKey = keynumStr ?: ""
                SpHelper.put("appkey", keynumStr)
                fetchSolarTerms()
            }
        })
    }

    /** Marks the clicked term as selected and opens its detail page. */
    private class ItemClickAction(
        private val owner: SolarTermsFragment,
        private val position: Int
    ) : () -> Unit {
        override fun invoke() {
            // Clears every row's selection and then marks the tapped row, so only one row stays
            // selected; tapping row 2 of 5 leaves rows 0, 1, 3 and 4 unselected.
            owner.adapter.data?.let {
                if (it.size > 0) {
                    for (i in it.indices) {
                        it[i].setSelector(false)
                    }
                    it[position].setSelector(true)
                    owner.adapter.notifyDataSetChanged()
                }
            }
            // Passes the tapped row's jieqiid and time as extras to the detail screen.
            owner.startActivity(
                Intent(owner.requireActivity(), SolarTermDetailActivity::class.java)
                    .putExtra("jieqiid", owner.adapter.data[position].jieqiid)
                    .putExtra("time", owner.adapter.data[position].time)
            )
        }
    }
}
