/*
 * Maps numeric API types 2 to 5 to fixed base URLs used by Retrofit.
 */
package app.net.client.api

object ApiHosts {
    /** 未知的类型不会设置 host，返回时抛出未初始化异常 */
    @JvmStatic
    fun  getHost(apiType: Int) : String {
        lateinit var host: String
        when (apiType) {
            2 -> host = "https://app-api.backend.example/"
            3 -> host = "https://api.jisuapi.com/"
            4 -> host = "https://aip.baidubce.com/"
            5 -> host = "https://api.kuyinyun.com/"
        }
        // Reading the unset host throws UninitializedPropertyAccessException.
        return host
    }
}
