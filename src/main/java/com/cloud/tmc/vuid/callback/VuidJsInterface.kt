package com.cloud.tmc.vuid.callback

// The "login" interface a page calls; ActionActivity adds its own methods to it.
abstract class VuidJsInterface {
    abstract fun goBack()

    abstract fun getSystemInfo(): String?
}
