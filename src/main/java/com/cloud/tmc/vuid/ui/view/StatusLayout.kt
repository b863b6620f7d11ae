package com.cloud.tmc.vuid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

// Holds the page and, after a load error, the status view with its reload button.
class StatusLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var statusView: ViewGroup? = null
    var retryButton: Button? = null
    var reloadListener: OnReloadListener? = null
        private set
    val retryClickListener = View.OnClickListener { reloadListener?.onReload(this) }

    fun isShowing(): Boolean = statusView?.visibility == View.VISIBLE

    fun setOnReloadListener(listener: OnReloadListener?) {
        reloadListener = listener
        if (isShowing()) retryButton?.visibility = if (listener == null) View.INVISIBLE else View.VISIBLE
    }

    abstract class OnReloadListener {
        abstract fun onReload(layout: StatusLayout)
    }
}
