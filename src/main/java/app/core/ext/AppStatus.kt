package app.core.ext

import app.util.storage.AgreementStore

/** Whether the app is in use, kept as the stored consent; set false when the user leaves it for good (deleted account, revoked consent). */
object AppStatus {
    fun setActive(active: Boolean) {
        // The stored consent is the only flag, so false also withdraws the agreement.
        AgreementStore.isAgreed = active
    }
}
