package app.net.client.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common params to the query string of every request.
 */
class CommonParamsInterceptor(private val params: () -> Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // params is evaluated again for every request.
        val url = chain.request().url.newBuilder()
        // setQueryParameter replaces an existing key, so a common param overrides one the request
        // already carries.
        params().forEach { (key, value) -> url.setQueryParameter(key, value.toString()) }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build())
    }
}
