package com.tmc.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

// A WebView that takes the JS interfaces and the client given before it is built (e.g. from a layout).
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class ActionWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        jsInterfaces.forEach { (name, obj) -> addJavascriptInterface(obj, name) }
        commonClient?.let { webViewClient = it }
    }

    companion object {
        private val jsInterfaces = LinkedHashMap<String, Any>()
        private var commonClient: WebViewClient? = null

        fun addJsInterface(name: String, obj: Any) {
            jsInterfaces[name] = obj
        }

        fun removeJsInterface(name: String) {
            jsInterfaces.remove(name)
        }

        fun setCommonWebViewClient(client: WebViewClient?) {
            commonClient = client
        }
    }
}
