// Stand-in for the AMap location SDK (com.amap.api:location): the listener of a client.
package com.amap.api.location

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
