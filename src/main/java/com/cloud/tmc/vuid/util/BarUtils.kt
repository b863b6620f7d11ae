package com.cloud.tmc.vuid.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.Window
import android.view.WindowManager

object BarUtils {

    fun getStatusBarHeight(): Int = dimen("status_bar_height")

    fun getNavigationBarHeight(context: Context): Int = dimen("navigation_bar_height")

    private fun dimen(name: String): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id == 0) 0 else res.getDimensionPixelSize(id)
    }

    fun setStatusBarColor(window: Window, color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    // Light mode draws dark status bar icons, for a light bar colour.
    fun setStatusBarLightMode(activity: Activity, isLightMode: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (isLightMode) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
