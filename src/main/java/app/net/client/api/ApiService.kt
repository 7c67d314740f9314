package app.net.client.api

import com.app.model.ConfigInfoList
import com.app.model.ConfigInfoRequest
import com.app.model.ConfigItem
import com.app.model.FeedbackRequest
import com.app.model.TouristInfo
import com.app.model.weather.WeatherInfo
import com.app.response.BaseResponse
import com.quateno.app.ui.bean.SolarTermDetailResponse
import com.quateno.app.ui.bean.SolarTermListResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Methods that return BaseResponse use the app backend paths, while the jieqi paths return their
 * beans directly. Map parameters keep their exact types (Retrofit refuses wildcards).
 */
@JvmSuppressWildcards
interface ApiService {
    /**
     * * 配置信息
     * 请求方式：post；返回格式：JSON
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): BaseResponse<List<ConfigItem>>

    //节气查询
    @GET("jieqi/query")
    suspend fun queryJieqi(@Query("appkey") apiKey: String): SolarTermListResponse

    //节气详情
    @FormUrlEncoded
    @POST("jieqi/detail")
    suspend fun getJieqiDetail(@FieldMap param: Map<String, Any>): SolarTermDetailResponse

    /**
     * 意见反馈
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body phoneParam: FeedbackRequest): BaseResponse<String>

    /**
     * 获取配置信息列表
     * 请求方式：post；返回格式：JSON
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getConfigInfoList(@Body phoneParam: ConfigInfoRequest): BaseResponse<ConfigInfoList>

    //游客注册-获取游客信息
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerTourists(
        @Body paramMap: Map<String, Any>
        , @Header("reqimei") reqimei: String
    ): BaseResponse<TouristInfo>

    //获取天气信息
    @FormUrlEncoded
    @POST("ntyyap/agmbrv/weather/getWeather.json")
    suspend fun getWeather(
        @QueryMap paramMap: Map<String, Any>
        , @FieldMap param: Map<String, Any>
    ): BaseResponse<WeatherInfo>
}
