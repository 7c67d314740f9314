package com.app.response

/**
 * Reply of the app backend: code 200 means success, data holds the payload.
 */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)
