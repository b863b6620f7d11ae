package com.cloud.tmc.vuid.util

import android.app.Activity
import android.content.Intent
import android.graphics.Color

object VuidUtils {

    // Shares the given text (a schema url or the page's JSON) through the system chooser.
    fun shareBySchemaUrl(activity: Activity, text: String?) {
        if (text.isNullOrEmpty()) return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }

    fun isLightColor(color: Int): Boolean =
        0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) >= 186
}
