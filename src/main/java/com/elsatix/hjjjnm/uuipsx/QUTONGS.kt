/*
 * Shows one detail screen for an item picked by the "jieqiid" extra: initView reads the id and an
 * optional date string from the intent, and loadData sends the id with a stored appkey to the API.
 * On an "ok" reply, onResultLoaded fills the screen on the main thread. The name picks one of 24
 * numbered header images, the date string fills the year and month-day labels, and three text
 * sections appear only when their text is present. The id must be read from the intent before
 * loadData runs, since the request uses it.
 */
package com.elsatix.hjjjnm.uuipsx

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bc.calendar.qutong.R
import com.bumptech.glide.Glide
import com.elsatix.hjjjnm.uttgfd.BaseActivity
import com.quateno.app.ui.bean.ResultBean1
import app.location.util.DateFormatUtil
import app.location.util.SpHelper
import app.location.util.StatusBarHelper
import app.net.api.ApiClientBuilder
import java.text.ParseException
import java.text.SimpleDateFormat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.jessyan.autosize.utils.LogUtils


/**
 * 节气详情
 */
class QUTONGS : BaseActivity() {


    /**
     * Request key for the detail call; stays 0 when the intent has no "jieqiid" extra, and 0 is
     * sent as is.
     */
    private var jieqiId = 0
    /**
     * Expected in "yyyy-MM-dd" form; becomes null when the extra is absent, and is used only for
     * the two date labels.
     */
    private var time: String? = ""


    override fun getLayoutId(): Int {
        return R.layout.uutong_activity_gua_data
    }


    /**
     * Besides reading the extras, this writes two boolean flags to SpHelper and wires the back
     * button; it makes no network call.
     */
    override fun initView(bundle: Bundle?) {
        SpHelper.put("isFirst", true)
        SpHelper.put("is_solat", true)

        StatusBarHelper.setStatusBar(this@QUTONGS, findViewById(R.id.rl_top))

        // A null intent leaves both fields at their defaults.
        intent?.let {
            jieqiId = it.getIntExtra("jieqiid", 0)
            time = it.getStringExtra("time") //get the parameter
        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }


    /**
     * Parameters go into a plain map of two entries, "jieqiid" and "appkey", which getJieqiDetail
     * receives unchanged.
     */
    override fun loadData() {
        val data: MutableMap<String, Any> = HashMap()
        data["jieqiid"] = jieqiId
        // Whatever string SpHelper holds under "appkey" is sent, with no check for an empty value.
        val appkey = SpHelper.getString("appkey")
        data["appkey"] = appkey
        // The request is tied to the screen: closing it cancels the request and drops its result.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Runs on the IO dispatcher so the network call does not block the main thread;
                // any exception it throws is caught below.
                val json = ApiClientBuilder(3).build().getJieqiDetail(data)
                // Only a msg exactly equal to "ok" counts as success; any other msg is logged and
                // the screen keeps its layout defaults.
                if (json.msg != "ok") {
                    LogUtils.e(json.msg)
                } else {
                    // 界面只能在主线程更新
                    withContext(Dispatchers.Main) {
                        onResultLoaded(json.result)
                    }
                }


            } catch (e: Exception) {
                // 请求失败时记录日志
                LogUtils.e(e.toString())
            }
        }
    }

    /**
     * Must run on the main thread because it touches views; loadData ensures this by switching to
     * Dispatchers.Main before the call.
     */
    private fun onResultLoaded(bean: ResultBean1) {

        // Each of the 24 names maps to the image with the same position, for example "立春" loads
        // 3.png. Any other value falls to else and loads 1.png, the same image as "小寒".
        when (bean.name) {
            "小寒" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/1.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "大寒" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/2.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "立春" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/3.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "雨水" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/4.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "惊蛰" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/5.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "春分" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/6.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "清明" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/7.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "谷雨" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/8.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "立夏" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/9.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "小满" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/10.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "芒种" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/11.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "夏至" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/12.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "小暑" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/13.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "大暑" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/14.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "立秋" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/15.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "处暑" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/16.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "白露" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/17.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "秋分" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/18.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "寒露" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/19.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "霜降" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/20.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "立冬" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/21.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "小雪" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/22.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "大雪" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/23.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            "冬至" -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/24.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
            else -> {
                Glide.with(this@QUTONGS).load("https://media.example/jieqi/1.png").into(findViewById<ImageView>(R.id.bv_solat_img))
            }
        }
        // The name is shown even when no branch above matched it.
        findViewById<TextView>(R.id.tv_name).text = bean.name
        try {
            // A null or empty time skips both date labels, which keep whatever the layout shows.
            if (!time.isNullOrEmpty()) {
                // A string that does not match the pattern throws ParseException, which is caught
                // below and leaves both labels unchanged. A valid string fills tv_year with the
                // four-digit year and tv_time with the month and day.
                val date = SimpleDateFormat("yyyy-MM-dd").parse(time)
                findViewById<TextView>(R.id.tv_year).text = DateFormatUtil.format(date, "yyyy")
                findViewById<TextView>(R.id.tv_time).text = DateFormatUtil.format(date, "MM-dd")
            }
        } catch (e: ParseException) {

        }
        // Sections are only switched to VISIBLE here and never hidden, so with empty text the
        // layout's own visibility applies. The same rule holds for the two blocks below.
        if (!bean.jianjie.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ly_jianjie).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_jianjie).text = bean.jianjie
        }

        // Shows the "youlai" text in the ly_laiyi section when it is present.
        if (!bean.youlai.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ly_laiyi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_laiyi).text = bean.youlai
        }
        // Shows the "xisu" text in the ly_xisu section when it is present; this is the last field
        // filled from the result.
        if (!bean.xisu.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ly_xisu).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_xisu).text = bean.xisu
        }
    }


}
