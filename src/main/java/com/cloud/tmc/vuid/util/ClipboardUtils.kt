package com.cloud.tmc.vuid.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import vuid.sdk.lib.core.VuidManager

object ClipboardUtils {
    private val clipboard: ClipboardManager
        get() = VuidManager.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun copyText(text: CharSequence) {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    fun getClipText(): String? = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()

    fun addClipChangedListener(listener: ClipboardManager.OnPrimaryClipChangedListener) {
        clipboard.addPrimaryClipChangedListener(listener)
    }

    fun removeClipChangedListener(listener: ClipboardManager.OnPrimaryClipChangedListener) {
        clipboard.removePrimaryClipChangedListener(listener)
    }
}
