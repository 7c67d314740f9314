package com.ralrazo.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.util.storage.getThemeResId

/**
 * Base activity with a view model: lays out getLayoutId, creates viewModel, then runs initView,
 * setupTitle and observeData.
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int
    abstract fun createViewModel(): VM
    abstract fun initView(savedInstanceState: Bundle?)
    open fun setupTitle() {}
    open fun observeData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeResId())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Created after setContentView and before initView, so initView, setupTitle and
        // observeData may use viewModel; earlier access throws, as it is lateinit.
        viewModel = createViewModel()
        initView(savedInstanceState)
        setupTitle()
        observeData()
    }
}
