/*
 * Request body that asks for one config by its key. All three fields default to empty strings.
 */
package com.app.model

class ConfigInfoRequest {
    var appSource: String = ""
    var channelName: String = ""
    var configKey: String = ""
}
