package app.core.ext

/** Whether the app is in use; set false when the user leaves it for good (deleted account, revoked consent). */
object AppStatus {
    var isActive = true
        private set

    fun setActive(active: Boolean) {
        isActive = active
    }
}
