/*
 * Fetches feedback through the repository on the IO dispatcher within launchRequest, and publishes
 * the returned string to an observable LiveData only when the call succeeds.
 */
package com.app.ui

import androidx.lifecycle.MutableLiveData
import app.data.repository.FeedbackRepository
import com.app.ui.base.BaseViewModel
import com.app.model.FeedbackRequest
import com.app.model.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(
    private val feedbackRepository: FeedbackRepository
) : BaseViewModel() {

    val feedbackLiveData = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackRequest) = launchRequest {
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.getFeedback(bean)
        }
        // Any non-success result leaves the LiveData unchanged, so observers keep whatever value
        // they last received.
        if (result is ApiResult.Success) {
            feedbackLiveData.value = result.data
        }
    }

}
