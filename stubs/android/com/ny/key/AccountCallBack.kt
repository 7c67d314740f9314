// Stand-in for the proprietary com.ny.key account SDK (not served): the callback of KeyInfro.
package com.ny.key

interface AccountCallBack {
    fun jishuInfro(keynumStr: String?)
}
