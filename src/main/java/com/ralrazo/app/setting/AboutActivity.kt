/*
 * Writes the version name from AppUtils after a "V " prefix and closes when the back arrow is
 * tapped.
 */
package com.ralrazo.app.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.location.util.AppUtils
import com.bc.calendar.qutong.R
import com.ralrazo.app.base.BaseActivity

/** The app's name and version. */
class AboutActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_about

    override fun initView(savedInstanceState: Bundle?) {
        // A version name of 1.2.0 shows as "V 1.2.0".
        findViewById<TextView>(R.id.tv_version).text = "V ${AppUtils.getVersionName()}"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
