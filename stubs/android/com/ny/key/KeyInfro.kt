// Stand-in for the proprietary com.ny.key account SDK (not served), which hands the app its key for
// the jisu solar-term service: it hands the key that the local stub server (stubs/server) accepts.
package com.ny.key

object KeyInfro {
    const val LOCAL_KEY = "local-jisu-appkey"

    fun getAcccount(appId: String, flag: Boolean, accountId: String, callBack: AccountCallBack) {
        callBack.jishuInfro(LOCAL_KEY)
    }
}
