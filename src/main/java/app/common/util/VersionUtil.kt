package app.common.util

object VersionUtil {
    /** True when [remote] is a newer version than [local], comparing their dotted numbers in turn. */
    fun compare(local: String, remote: String): Boolean {
        // Non-numeric parts count as 0, e.g. "1.x" reads as 1.0. Parts compare as numbers, so
        // "1.10" is newer than "1.9".
        val localParts = local.split(".").map { it.toIntOrNull() ?: 0 }
        val remoteParts = remote.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(localParts.size, remoteParts.size)) {
            val difference = remoteParts.getOrElse(i) { 0 } - localParts.getOrElse(i) { 0 }
            if (difference != 0) return difference > 0
        }
        // Equal versions are not newer, so "1.2" against "1.2.0" gives false.
        return false
    }
}
