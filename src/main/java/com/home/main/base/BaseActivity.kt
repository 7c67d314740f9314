/*
 * Applies the theme before super.onCreate, so it is in place when the window is built. It then
 * sets the content view and calls initView and then initData. Both hooks are required.
 */
package com.home.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.storage.getThemeResId

/**
 * Base activity: lays out getLayoutResId, then runs initView and initData.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutResId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeResId())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initView(savedInstanceState)
        initData()
    }
}
