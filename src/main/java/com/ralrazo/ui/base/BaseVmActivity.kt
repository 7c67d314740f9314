package com.ralrazo.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.util.storage.getThemeResId

/**
 * Base activity with a view model: runs onSetup, lays out getLayoutId, creates viewModel, then runs
 * initView and initData.
 */
abstract class BaseVmActivity<VM : ViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int
    abstract fun createViewModel(): VM
    open fun onSetup() {}
    open fun initView() {}
    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeResId())
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so anything that must precede it, such as window features,
        // belongs here; viewModel is still unset.
        onSetup()
        setContentView(getLayoutId())
        viewModel = createViewModel()
        initView()
        initData(savedInstanceState)
    }
}
