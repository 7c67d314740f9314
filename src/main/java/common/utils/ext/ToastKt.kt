/*
 * Lets any string show itself as a toast through ToastUtil.
 */
package common.utils.ext

import app.common.util.ToastUtil

fun String.showToast() = ToastUtil.show(this)
