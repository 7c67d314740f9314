package com.app.model

/**
 * One protocol page of getConfig: its type (1 privacy, 2 user, 7 SDK list, 8 detailed list) and URL.
 */
class ConfigItem(val protocolType: Int?, val protocolUrl: String?)
