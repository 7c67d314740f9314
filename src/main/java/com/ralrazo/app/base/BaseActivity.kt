/*
 * Gives the activities of this package one onCreate order. Subclasses must supply the layout and
 * initView, while initListener and loadAd default to doing nothing.
 */
package com.ralrazo.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.storage.getThemeResId

/**
 * Base activity: lays out getLayoutId, then runs initView, initListener and loadAd.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    open fun initListener() {}
    open fun loadAd() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView, or the views inflate
        // with the manifest theme.
        setTheme(getThemeResId())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initListener()
        loadAd()
    }
}
