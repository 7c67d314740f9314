package com.app.model

/**
 * configValue holds the JSON text of the config asked for.
 */
class ConfigInfoList(val configValue: String?, val status: Int)
