/*
 * Fragment skeleton. resetLeftList runs right after initViews each time the view is created, so
 * the views it fills already exist.
 */
package com.ralrazo.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base fragment: inflates getLayoutId; once the view exists, runs initViews, then resetLeftList.
 */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun resetLeftList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * Runs again whenever the fragment's view is rebuilt, not only the first time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        resetLeftList()
    }
}
