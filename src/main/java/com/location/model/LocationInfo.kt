package com.location.model

/** The last location fix: state 1 located (with its place and code), 0 failed. */
class LocationInfo {
    /**
     * Starts at 0, so a fresh instance reads as a failed fix.
     */
    var state = 0
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var code: String? = null
}
