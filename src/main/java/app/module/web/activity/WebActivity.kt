/*
 * Reads the "title" and "url" extras that openWebPage writes, shows the title over a WebView that
 * loads the page, and closes when the back icon is tapped.
 */
package app.module.web.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.location.util.SpHelper
import com.bc.calendar.qutong.R
import com.ralrazo.app.base.BaseActivity

/**
 * Shows a web page under its title.
 */
class WebActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        // With no title extra, the text is null.
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        // A missing url extra becomes an empty string.
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url").orEmpty())
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    companion object {
        fun openWebPage(activity: Activity, url: String, title: String, type: Int) {
            // The extra keys must match the ones initView reads.
            activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url).putExtra("title", title).putExtra("type", type))
        }

        /** Opens the agreement whose URL the splash stored under [spKey]. */
        fun showAgreement(activity: Activity, spKey: String, title: String) = openWebPage(activity, SpHelper.getString(spKey), title, 0)
    }
}
