/*
 * Builds Retrofit services over a freshly configured OkHttp client. Every request gets the common
 * parameters, BASIC logging and a buffered response body, and subclasses adjust the builder
 * through configureClient. createService picks the base URL from ApiHosts by API type and uses
 * Gson for conversion.
 */
package app.net.client.api

import android.annotation.SuppressLint
import app.location.util.AppUtils
import app.location.util.DeviceUtils
import app.location.util.SpHelper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class BaseClient {
    /** 读取响应体后重新包装，使响应可继续被读取 */
    @SuppressLint("BinaryOperationInTimber")
    @JvmField
    val loggingInterceptor = Interceptor { chain ->
        val request: Request = chain.request()
        val t1 = System.nanoTime()
        val response: Response = chain.proceed(chain.request())
        val t2 = System.nanoTime()

        val responseBody = response.body
        val mediaType = responseBody?.contentType()

        val builderData = response.newBuilder()
        // string() consumes the original body, so a new body with the same media type is attached;
        // a null body stays null.
        val responseString = response.body?.string()
        builderData.body(responseString?.toResponseBody(mediaType))
        builderData.build()
    }

    /**
     * Called after the defaults are set, so it can override the five-second timeouts or add
     * interceptors that run after the body re-wrap.
     */
    abstract fun configureClient(builder: OkHttpClient.Builder)

    fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        // Interceptors run in the order added: common params first, then BASIC logging, then the
        // body re-wrap. The common params are read anew for each request.
        builder.addInterceptor(CommonParamsInterceptor { commonParams })   //所有请求加公共参数
            .addInterceptor(interceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(5, TimeUnit.SECONDS)       //连接超时
            .readTimeout(5, TimeUnit.SECONDS)          //读取超时
        //写扩展点
        configureClient(builder)
        return builder.build()
    }

    fun <S> createService(serviceClass: Class<S>, apiType: Int): S {
        val builder = Retrofit.Builder()
        // Each call builds its own OkHttpClient, so services created by separate calls share no
        // client.
        builder.client(createOkHttpClient())
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.baseUrl(ApiHosts.getHost(apiType))
        return builder.build().create(serviceClass)
    }

    /** * 通用的请求参数 */
    open val commonParams: Map<String, Any>
        get() {
            val params = HashMap<String, Any>()
            val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
            val reqtime = System.currentTimeMillis()


            // Dots are stripped before parsing, so "1.2.3" becomes 123; any other non-digit
            // character makes toInt throw NumberFormatException.
            val appver = AppUtils.getAppVersionName().replace(".", "").toInt()
            params["brand"] = brand
            params["reqtime"] = reqtime
            params["reqAppSource"] = "qtrl"
            params["appver"] = appver
            params["reqimei"] = ""
            params["channel"] = SpHelper.getString("cpt_chl").orEmpty()
            // The token is added only when a saved login token is non-empty, and reqtime is epoch
            // milliseconds read anew for each request.
            if (!SpHelper.getString("login_token").isNullOrEmpty()) {
                params["token"] = SpHelper.getString("login_token")
            }
            return params
        }
}
