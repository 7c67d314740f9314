package app.net.api

import app.location.util.SpHelper
import app.net.client.api.ApiService
import app.net.client.api.BaseClient
import app.util.storage.CookieStore
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * Builds the ApiService of one ApiHosts type. When the preference "api_host" holds a base URL,
 * every request goes there instead of the type's host.
 */
class ApiClientBuilder(private val apiType: Int) : BaseClient() {

    override fun configureClient(builder: OkHttpClient.Builder) {
        // Every client shares CookieStore's jar, so cookies carry across API types.
        builder.cookieJar(CookieStore.cookieJar)
        // Read once, when the client is built, so a later change needs a new client.
        val apiHost = SpHelper.getString("api_host")
        if (apiHost.isNotEmpty()) {
            // toHttpUrl throws on a value that is not an http or https URL.
            val host = apiHost.toHttpUrl()
            builder.addInterceptor { chain ->
                val url = chain.request().url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
    }

    fun build(): ApiService = createService(ApiService::class.java, apiType)
}
