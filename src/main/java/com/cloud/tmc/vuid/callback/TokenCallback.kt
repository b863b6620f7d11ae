package com.cloud.tmc.vuid.callback

abstract class TokenCallback {
    abstract fun onSuccess(token: String?, newUser: Boolean)

    abstract fun onFailure(code: Int, message: String?)
}
