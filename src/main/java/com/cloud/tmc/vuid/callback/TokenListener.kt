package com.cloud.tmc.vuid.callback

interface TokenListener {
    fun onTokenSuccess()

    fun onTokenError(code: Int, message: String?)
}
