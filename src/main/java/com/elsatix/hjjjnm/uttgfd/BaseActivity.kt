/*
 * Subclasses must supply the layout and initView; the other three hooks do nothing by default.
 */
package com.elsatix.hjjjnm.uttgfd

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.storage.getThemeResId

/**
 * Base activity: lays out getLayoutId, then runs initExtra, initView, setupAdapter and loadData.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    open fun initExtra() {}
    open fun setupAdapter() {}
    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so it is in place when the window and content
        // views are built.
        setTheme(getThemeResId())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initExtra()
        initView(savedInstanceState)
        setupAdapter()
        loadData()
    }
}
