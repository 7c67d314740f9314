package app.location.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The channel comes from the application's manifest meta-data, so it is fixed per build.
 */
object ChannelUtil {
    /** The channel named by the manifest's CHANNEL meta-data, "" without one. */
    fun getChannel(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("CHANNEL").orEmpty()
}
