/*
 * Exposes the agreement flag as a property backed by key agreement_status in app_config
 * preferences, defaulting to false.
 */
package app.util.storage

import app.location.util.SpHelper

object AgreementStore {

    var isAgreed: Boolean
        get() = SpHelper.getSharedPrefs("app_config").getBoolean("agreement_status", false)
        set(value) {
            SpHelper.getSharedPrefs("app_config").putBoolean("agreement_status", value)
        }
}
