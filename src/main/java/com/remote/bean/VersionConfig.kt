package com.remote.bean

/** The newest version the backend offers (the configValue of "version_message_info"). */
class VersionConfig(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: Boolean?)
