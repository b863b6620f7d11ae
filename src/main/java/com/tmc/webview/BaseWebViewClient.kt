package com.tmc.webview

import android.app.Activity
import android.webkit.WebViewClient

open class BaseWebViewClient(val activity: Activity) : WebViewClient()
