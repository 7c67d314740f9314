/*
 * Wraps an AMap location client in a lazily created singleton Observable that asks for a single
 * high-accuracy fix with address data and publishes the outcome through one shared LocationInfo.
 * The private constructor configures the client, and the SDK then calls back into handleLocation.
 * That method writes city, code, state and sometimes province and district into locationInfo,
 * marks the object changed, notifies registered observers, then stops the client. A companion
 * handleMessage offers a second path that updates the same locationInfo from Message codes.
 * Observers should be added with registerObserver before restartLocation, because notification
 * happens only when a result arrives.
 */
package app.location.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.location.model.CityCode
import com.location.model.LocationInfo
import com.qutong.app.App
import java.util.Observable
import java.util.Observer

class LocationManager2 : Observable {
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * One mutable result shared by every observer and overwritten on each fix, with state set to 1
     * on success and 0 on failure; notifyObservers passes no argument, so observers read this
     * field.
     */
    val locationInfo: LocationInfo = LocationInfo()

    private constructor() {
        initLocationClient()
    }

    companion object {
        /**
         * Synchronized lazy holder: the first read of instance builds the manager, and with it the
         * configured AMap client, exactly once even when several threads race.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationManager2() }

        val instance: LocationManager2
            get() = instanceHolder.value

        init {
            //创建一个Handler对象
            Handler(Looper.getMainLooper(), ::handleMessage)
        }

        /**
         * Dispatches on msg.what: 1 sets state to 0, and 2 looks up a city name through CityNames
         * and sets state to 1 with that city. Other codes change nothing. Returning true reports
         * the message as handled.
         */
        private fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                1 -> {//没有定位到
                    instance.locationInfo.state = 0
                    instance.setChanged()
                    instance.notifyObservers()
                }

                2 -> {//城市编码定位到
                    // msg.obj must hold a CityCode for code 2, otherwise this cast throws
                    // ClassCastException.
                    val cityCode = msg.obj as CityCode
                    val cityName = CityNames.getCityName(cityCode.cid)
                    Log.e("LocationUtils==", cityName!!)
                    instance.locationInfo.state = 1
                    instance.locationInfo.city = cityName
                    instance.setChanged()
                    instance.notifyObservers()
                }
            }
            return true
        }
    }

    /***
     *******************************************  Location(start) **********************************************
     */
    private val locationListener = AMapLocationListener { location -> handleLocation(this, location) }

    /**
     * 定位监听。
     */

    private fun handleLocation(locationManager: LocationManager2, location: AMapLocation?) {
        // A null location skips every update and notification, but the client is still stopped at
        // the end.
        if (location != null) {
            if (location.errorCode == 0) {
                Log.e("LocationUtils", "province:" + location.province + "=city:" + location.city + "=district" + location.district)
                // A fix whose error code is 0 but whose adCode is empty is still reported as a
                // failure, so observers are never told of success without a code.
                if (TextUtils.isEmpty(location.adCode)) {
                    val errorInfo = location.errorInfo
                    Log.e("LocationUtils", "失败$errorInfo")
                    locationManager.locationInfo.state = 0
                    locationManager.setChanged()
                    locationManager.notifyObservers()
                } else {
                    // The two special-cased cities get a fixed code and only city and state are
                    // written, leaving province and district as an earlier fix stored them. Any
                    // other city copies province, city, district and adCode from the SDK result.
                    if (location.city!!.contains("香港")) {
                        locationManager.locationInfo.city = location.city
                        locationManager.locationInfo.state = 1
                        locationManager.locationInfo.code = "810000"
                    } else if (location.city!!.contains("澳门")) {
                        locationManager.locationInfo.city = location.city
                        locationManager.locationInfo.state = 1
                        locationManager.locationInfo.code = "820000"
                    } else {
                        locationManager.locationInfo.province = location.province
                        locationManager.locationInfo.city = location.city
                        locationManager.locationInfo.district = location.district
                        locationManager.locationInfo.state = 1
                        locationManager.locationInfo.code = location.adCode
                    }
                    locationManager.setChanged()
                    locationManager.notifyObservers()
                }
            } else {
                Log.e("LocationUtils", "location Error, ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo)
                locationManager.locationInfo.state = 0
                locationManager.setChanged()
                locationManager.notifyObservers()
            }
        }
        // Stopping after every callback, success or failure, ends the single-shot request;
        // restartLocation is the way to ask again.
        if (locationManager.mLocationClient != null) locationManager.mLocationClient.stopLocation()
    }

    fun registerObserver(observer: Observer){
        addObserver(observer)
    }
    /**
     * 初始化。
     */
    fun initLocationClient() {
        // Takes the context from App, so App must be ready before instance is first read.
        mLocationClient = AMapLocationClient(App.getContext())
        //设置定位监听
        mLocationClient.setLocationListener(locationListener)
        // With once-location and once-location-latest set, each startLocation yields one callback,
        // and the HTTP timeout is 10000 ms.
        mLocationOption = AMapLocationClientOption()


        // 单次定位
        mLocationOption.setOnceLocation(true)
        // 获取精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true)
        // 使用高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // 返回地址信息
        mLocationOption.setNeedAddress(true)
        // 设置网络请求超时时间
        mLocationOption.setHttpTimeOut(10000)

        mLocationClient.setLocationOption(mLocationOption)
    }

    /**
     * 重新开始定位。
     */
    fun restartLocation() {
        // Stopping first clears any request in progress, so each call begins a fresh single fix
        // whose result reaches observers through handleLocation.
        if (mLocationClient != null) {
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }

    /***
     *******************************************  Location(end) **********************************************
     */
}
