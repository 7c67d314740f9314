// Stand-in for the AMap location SDK (com.amap.api:location), a location device and service that
// can't run here: a fix as the app reads it.
package com.amap.api.location

class AMapLocation(
    val errorCode: Int,
    val errorInfo: String?,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val adCode: String? = null
)
