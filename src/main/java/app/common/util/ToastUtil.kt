/*
 * Short toasts through the application context; showToast just forwards to show.
 */
package app.common.util

import android.widget.Toast
import com.qutong.app.App

object ToastUtil {
    fun show(message: String) = Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show()

    fun showToast(message: String) = show(message)
}
