package com.app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launched blocks are not wrapped here; an exception they throw is not caught.
 */
open class BaseViewModel : ViewModel() {
    /** Runs the request on viewModelScope (the main thread), cancelled with the view model. */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
