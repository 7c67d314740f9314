package app.data.repository

import app.location.util.safeApiCall
import app.net.api.ApiClientBuilder
import app.net.client.api.ApiException
import com.app.model.FeedbackRequest
import com.app.model.result.ApiResult

/** Sends feedback to the app backend: its reply message, or the failure. */
class FeedbackRepository {
    suspend fun getFeedback(request: FeedbackRequest) = safeApiCall {
        // Builds a fresh client on every call, using API type 2.
        val response = ApiClientBuilder(2).build().addFeedback(request)
        // Only code 200 counts as success. The payload falls back to the message, then to "".
        if (response.code == 200) ApiResult.Success(response.data ?: response.msg.orEmpty())
        else ApiResult.Error(ApiException(response.code, response.msg.orEmpty()))
    }
}
