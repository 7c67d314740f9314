/*
 * Mutable feedback request body: its strings default to empty and feedbackType defaults to 0.
 */
package com.app.model

class FeedbackRequest {
    var appSource: String = ""
    var appVersion: String = ""
    var deviceId: String = ""
    var content: String = ""
    var contactInformation: String = ""
    var feedbackType: Int = 0
}
