/*
 * Answers whether the device has a usable network, and wraps suspend request blocks so that thrown
 * exceptions become ApiResult.Error values instead of propagating.
 */
package app.location.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.qutong.app.App
import com.app.model.result.ApiResult

inline fun isNetworkAvailable(): Boolean {
    // A null manager, no active network or missing capabilities all give false through the safe
    // calls.
    val connectivityManager =
        App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 6.0 +
        val networkCapabilities =
            connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
        (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true)
    } else {
        // 6.0 -
        @Suppress("DEPRECATION")
        when (connectivityManager?.activeNetworkInfo?.type) {
            // Before API 23 only Wi-Fi and mobile types count, so ethernet reports false here.
            ConnectivityManager.TYPE_WIFI -> true
            ConnectivityManager.TYPE_MOBILE -> true
            else -> false
        }
    }
}

/** * 执行请求，出现异常时包装为 Error 结果 */
suspend fun <T> safeApiCall(block: suspend () -> ApiResult<out T>): ApiResult<out T> {
    // Only Exception subclasses are caught, so Errors still propagate to the caller.
    return try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
