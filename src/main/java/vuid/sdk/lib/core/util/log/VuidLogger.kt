package vuid.sdk.lib.core.util.log

import android.util.Log

object VuidLogger {
    private const val TAG = "Vuid"

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun error(e: Throwable) {
        Log.e(TAG, Log.getStackTraceString(e))
    }
}
