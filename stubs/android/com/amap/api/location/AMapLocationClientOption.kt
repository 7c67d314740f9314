// Stand-in for the AMap location SDK (com.amap.api:location): the client's options, kept as given.
package com.amap.api.location

/**
 * The stub client stores these values but never reads them, while the SDK's locating follows them.
 */
class AMapLocationClientOption {
    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    var isOnceLocation = false
    var isOnceLocationLatest = false
    var locationMode = AMapLocationMode.Hight_Accuracy
    var isNeedAddress = false
    var httpTimeOut = 30000L

    fun setOnceLocation(once: Boolean) = apply { isOnceLocation = once }
    fun setOnceLocationLatest(latest: Boolean) = apply { isOnceLocationLatest = latest }
    fun setLocationMode(mode: AMapLocationMode) = apply { locationMode = mode }
    fun setNeedAddress(need: Boolean) = apply { isNeedAddress = need }
    fun setHttpTimeOut(millis: Long) = apply { httpTimeOut = millis }
}
