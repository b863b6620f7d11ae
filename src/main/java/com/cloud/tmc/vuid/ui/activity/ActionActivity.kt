/*
 * Shows a web page in an ActionWebView and connects it to VuidManager through a JavaScript object
 * and a token listener. inflateBinding registers the "login" JS object and a shared
 * ActionWebClient on ActionWebView before inflating the layout; onDestroy removes both.
 * setupContent reads the "web_url" extra, sets up the header, back and progress behaviour from
 * flags in that URL, then starts the load. The web client, the chrome client and onDestroy share
 * status, startTime and endTime, and the load result is sent once through uploadEvent. A global
 * layout listener adds bottom padding to the root view while the soft keyboard is open.
 */
package com.cloud.tmc.vuid.ui.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import com.cloud.tmc.vuid.R
import com.cloud.tmc.vuid.callback.TokenCallback
import com.cloud.tmc.vuid.callback.TokenListener
import com.cloud.tmc.vuid.callback.VuidJsInterface
import com.cloud.tmc.vuid.ui.view.StatusLayout
import com.cloud.tmc.vuid.util.BarUtils
import com.cloud.tmc.vuid.util.ClipboardUtils
import com.cloud.tmc.vuid.util.ThreadUtils
import com.cloud.tmc.vuid.util.VuidUtils
import com.tmc.webview.ActionWebView
import com.tmc.webview.BaseWebViewClient
import kotlin.properties.Delegates
import vuid.sdk.lib.core.VuidManager
import vuid.sdk.lib.core.databinding.ActivityActionVuidBinding
import vuid.sdk.lib.core.ui.base.BaseActivity
import vuid.sdk.lib.core.util.log.VuidLogger

class ActionActivity : BaseActivity() {

    var webView: ActionWebView? = null
    /**
     * Starts at 0, which is neither success nor error, so uploadEvent reports that case as
     * "manual" and measures the duration up to the moment of the call.
     */
    private var status = 0
    private var endTime = 0L
    var startTime = 0L
    /**
     * Set by uploadEvent on its first run, so at most one event is sent for each activity
     * instance.
     */
    var reported = false
    private val STATUS_SUCCESS = 1
    private val STATUS_ERROR = 2

    /**
     * An inner class, so it writes the activity's status, endTime and webUrl directly.
     */
    inner class ActionWebClient(context: Activity) : BaseWebViewClient(context) {

        override fun onPageFinished(view: WebView, url: String) {
            val binding = inflateBindingOrNull() as? ActivityActionVuidBinding
            binding?.tvTitle?.text = pageTitle

            // 页面加载成功，隐藏状态布局
            val statusLayout: StatusLayout? = this@ActionActivity.binding.layoutContent
            // Hides the error overlay when a page finishes, so a successful reload clears the
            // failure view.
            if (statusLayout != null && statusLayout.isShowing() && statusLayout.statusView != null && statusLayout.isShowing()) {
                statusLayout.statusView?.visibility = View.INVISIBLE
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // 升级 webUrl 同步最新跳转地址
            webUrl = url ?: ""
            return super.shouldOverrideUrlLoading(view, url)
        }


        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // From API 23 on, this legacy overload only calls super and leaves failures to the
            // request-based overload below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return

            status = STATUS_ERROR
            endTime = System.currentTimeMillis()
            uploadEvent()

            // After 200 ms, shows the status layout with a reload action.
            ThreadUtils.runOnUiThreadDelayed({ retryLoad(this@ActionActivity) }, 200)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // 只处理主框架的加载失败
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || request?.isForMainFrame != true) return

            status = STATUS_ERROR
            endTime = System.currentTimeMillis()
            uploadEvent()

            ThreadUtils.runOnUiThreadDelayed({ retryLoadDelayed(this@ActionActivity) }, 200)
        }


        /**
         * Shows the status layout, and its reload listener calls reload on the current webView.
         */
        fun retryLoad(activity: ActionActivity) {
            activity.setOnStatusListener(object : StatusLayout.OnReloadListener() {
                override fun onReload(layout: StatusLayout) {
                    activity.webView?.reload()
                }
            })
        }

        fun retryLoadDelayed(activity: ActionActivity) {
            activity.setOnStatusListener(object : StatusLayout.OnReloadListener() {
                override fun onReload(layout: StatusLayout) {
                    activity.webView?.reload()
                }
            })
        }

    }

    /**
     * Sends the load event once; later calls from the chrome client, the error handlers or
     * onDestroy only log and return.
     */
    fun uploadEvent(){
        if (reported) {
            VuidLogger.debug("Athena repeat upload...")
            return
        }
        reported = true

        val bundle = Bundle().apply {
            putLong("event_ts", startTime)
            putString("vuid", VuidManager.getVuid())
            // For example, startTime 1000 and endTime 2500 with STATUS_SUCCESS give status 1 and
            // dur 1500. An error gives status 0 with the "timeout" error and the same kind of
            // duration.
            when (status) {
                STATUS_SUCCESS -> {
                    putInt("status",1)
                    putLong("dur", endTime - startTime)
                }
                STATUS_ERROR -> {
                    putInt("status",0)
                    putString("error","timeout")
                    putLong("dur", endTime - startTime)
                }
                else -> {
                    putInt("status",0)
                    putString("error","manual")
                    putLong("dur", System.currentTimeMillis() - startTime)
                }
            }
            // currentUrl holds the URL passed at start, and is replaced by view.url when a
            // successful load reaches 100 percent.
            putString("url", currentUrl)
            putString("channel_type", VuidManager.channelType)
        }

        // 发送事件
        com.transsion.a.a_2("sunnbird_vuid_request", 4466)
            .a(bundle, null)
            .a()
    }

    /**
     * uploadEvent runs first, so closing before the page finished still sends status 0 with the
     * "manual" error. The JS object and the client are held statically by ActionWebView, and the
     * client was built with this activity, so both are detached here.
     */
    override fun onDestroy() {
        uploadEvent()
        VuidManager.tokenListener = null
        ActionWebView.removeJsInterface("login")
        ActionWebView.setCommonWebViewClient(null)
        super.onDestroy()
        // The web view is stopped, cleared and destroyed after super.onDestroy.
        webView?.apply {
            stopLoading()
            clearHistory()
            webChromeClient = null
            removeAllViews()
            destroy()
        }
    }

    override fun inflateBinding(): ViewBinding {
        // Registers the JS object under the name "login" before the layout that contains the web
        // view is inflated.
        ActionWebView.addJsInterface("login", object : VuidJsInterface() {

            @JavascriptInterface
            override fun goBack() {
                // 确保在主线程执行UI操作
                ThreadUtils.runOnUiThread {
                    // Follows the same rule as onBackPressed: go back in history only when allowed
                    // and possible, otherwise close the activity.
                    if (backPageEnabled && webView?.canGoBack() == true) {
                        webView?.goBack()
                    } else {
                        finish()
                    }
                }
            }

            @JavascriptInterface
            override fun getSystemInfo(): String? {
                return ""
            }

            @JavascriptInterface
            fun getToken(): String {
                // Only pages of the sign-in service (the vuid.host setting) get the token.
                val page = Uri.parse(webUrl)
                val host = Uri.parse(System.getProperty("vuid.host", ""))
                return if (page.scheme == host.scheme && page.authority == host.authority) VuidManager.getToken() else ""
            }

            @JavascriptInterface
            fun openNewWebView(jsonStr: String?) {
                // A null or empty argument is ignored.
                if (jsonStr.isNullOrEmpty()) return

                ThreadUtils.runOnUiThread {
                    VuidManager.openWebPage(this@ActionActivity, jsonStr)
                }

            }

            @JavascriptInterface
            fun getPageExposureInfo(pos: String?, id: String?) {
                VuidManager.pageExposureListener?.onPageExposure(pos, id)
            }

            @JavascriptInterface
            fun nativeDoTask(taskAwardType: Int, linkUrl: String?) {
                ThreadUtils.runOnUiThread {
                    // Type 1 opens linkUrl in a new VuidManager web page when it is not null. Type
                    // 2 hands it to the system with ACTION_VIEW in a new task, and any failure,
                    // such as no app that can handle it, is logged. Type 3 shares it. Any other
                    // value does nothing.
                    when (taskAwardType) {
                        1 -> if(linkUrl != null) VuidManager.openWebPage(this@ActionActivity, linkUrl)
                        2 -> {
                            try {
                                startActivity(Intent().apply {
                                    action = Intent.ACTION_VIEW
                                    data = Uri.parse(linkUrl)
                                    // 添加 FLAG_ACTIVITY_NEW_TASK 标志
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                })
                            } catch (e: Exception) {
                                VuidLogger.error(e)
                            }
                        }
                        3 -> VuidUtils.shareBySchemaUrl(this@ActionActivity, linkUrl)
                    }
                }

            }

            @JavascriptInterface
            fun shareBySchemaUrl(jsonStr: String?) {
                ThreadUtils.runOnUiThread {
                    VuidUtils.shareBySchemaUrl(this@ActionActivity, jsonStr)
                }
            }

            @JavascriptInterface
            fun setStatusBarColor(color: String?) {
                ThreadUtils.runOnUiThread {
                    try {

                        // Color.parseColor throws for null or unparseable strings. The catch logs
                        // that and leaves the bar unchanged.
                        val colorInt = Color.parseColor(color)
                        // The light-mode flag of the status bar follows whether the requested
                        // color is light.
                        val isBright = VuidUtils.isLightColor(colorInt)
                        BarUtils.setStatusBarLightMode(this@ActionActivity, isBright)
                        BarUtils.setStatusBarColor(window, colorInt)

                    } catch (e: Exception) {
                        VuidLogger.error(e)
                    }
                }
            }

            @JavascriptInterface
            fun copyCode(code: String, js: String) {
                ThreadUtils.runOnUiThread {
                    // clipListener later compares the clipboard with clipCode and then runs
                    // pendingJs, so both must be set before the listener is added and the text is
                    // copied.
                    clipCode = code
                    pendingJs = js
                    ClipboardUtils.addClipChangedListener(clipListener)
                    ClipboardUtils.copyText(code)
                }
            }
        })
        ActionWebView.setCommonWebViewClient(ActionWebClient(this))

        // Inflated without a parent; the binding built below is returned to BaseActivity.
        val root = layoutInflater.inflate(R.layout.activity_action_vuid, null, false)

        // 逐个查找必需的视图，缺失时抛出异常
        var id = R.id.im_back
        val imBack = root.findViewById<ImageView>(id)
        if (imBack != null) {
            id = R.id.layout_content
            val layoutContent = root.findViewById<StatusLayout>(id)
            if (layoutContent != null) {
                id = R.id.layout_title
                val layoutTitle = root.findViewById<FrameLayout>(id)
                if (layoutTitle != null) {
                    // The root is cast to LinearLayout and passed both as the binding root and as
                    // its layoutRoot field.
                    val rootView: LinearLayout = root as LinearLayout
                    id = R.id.pb_browser_progress
                    val progressBar = root.findViewById<ProgressBar>(id)
                    if (progressBar != null) {
                        id = R.id.tv_title
                        val title = root.findViewById<TextView>(id)
                        if (title != null) {
                            id = R.id.wv_Pay
                            val actionWebView = root.findViewById<ActionWebView>(id)
                            if (actionWebView != null) {
                                return ActivityActionVuidBinding(
                                    rootView,
                                    imBack,
                                    layoutContent,
                                    layoutTitle,
                                    rootView,
                                    progressBar,
                                    title,
                                    actionWebView
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Delegates.notNull throws IllegalStateException if this is read before setupContent assigns
     * it, for example by a getToken call that arrives earlier.
     */
    var webUrl: String by Delegates.notNull()
        private set
    var binding: ActivityActionVuidBinding by Delegates.notNull()
        private set
    private var currentUrl: String? = ""
    private var clipCode: String? = null
    private val clipListener = object : ClipboardManager.OnPrimaryClipChangedListener {
        override fun onPrimaryClipChanged() {
            // pendingJs is the name of a page function, called with no arguments, only when the
            // clipboard now holds clipCode. The listener removes itself on the first clipboard
            // change, whether or not the text matched.
            if (ClipboardUtils.getClipText() == clipCode) pendingJs?.let {
                webView?.loadUrl("javascript:$it()")
            }
            ClipboardUtils.removeClipChangedListener(this)
        }
    }

    private var pendingJs: String? = null
    /**
     * Set in onStop and checked in onResume, so only a return from the background triggers a token
     * request.
     */
    private var needsReload = false  // 是否需要重新加载

    override fun setupContent(bundle: Bundle?) {
        binding = inflateBindingOrNull() as ActivityActionVuidBinding
        adjustForKeyboard(window)
        webUrl = intent.getStringExtra("web_url") ?: ""
        val titleParams = binding.layoutTitle.layoutParams as LinearLayout.LayoutParams
        val statusBarHeight = BarUtils.getStatusBarHeight()
        titleParams.setMargins(0, statusBarHeight, 0, 0)
        // The flags are plain substring checks on the whole URL; "isNativeHeader=true" shows the
        // native title bar below the status bar.
        if (webUrl.contains("isNativeHeader=true")){
            binding.layoutTitle.apply {
                (layoutParams as LinearLayout.LayoutParams).setMargins(0, statusBarHeight, 0, 0)
                visibility = View.VISIBLE
            }
        }else {
            // Without the native header, the root is padded by the status bar height instead, and
            // the background is set to white.
            binding.layoutTitle.visibility = View.GONE
            binding.layoutRoot.setPadding(0, statusBarHeight, 0, 0)
            binding.rootView.setBackgroundColor(Color.WHITE)
        }

        // Only an explicit "isBackPage=false" turns off history navigation for the back button and
        // the JS goBack.
        if(webUrl.contains("isBackPage=false")){
            backPageEnabled = false
        }
        // The progress bar is shown unless the URL contains "isNativeLoading=false".
        if (!webUrl.contains("isNativeLoading=false")) {
            binding.pbBrowserProgress.visibility = View.VISIBLE
        }
        binding.imBack.setOnClickListener { onBackPressed() }
        webView = binding.wvPay
        // Returning true consumes every long click on the web view.
        webView?.setOnLongClickListener {
            VuidLogger.debug("long click")
            true
        }
        // Stored globally on VuidManager and cleared in onDestroy. Success calls the page's
        // tokenSuccess(); an error shows the code and message in a toast and closes the activity.
        VuidManager.tokenListener = object : TokenListener {
            override fun onTokenSuccess() {
                ThreadUtils.runOnUiThread {
                    VuidLogger.debug("javascript:tokenSuccess")
                    webView?.loadUrl("javascript:tokenSuccess()")
                }
            }

            override fun onTokenError(code: Int, message: String?) {
                VuidLogger.debug("javascript:tokenError")
                ThreadUtils.runOnUiThread {
                    Toast.makeText(VuidManager.getAppContext(), "$code,$message", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }


        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.pbBrowserProgress.progress = newProgress
                // Progress can reach 100 more than once, for example on later navigations or
                // reloads. Only the first such load is recorded as a success, and never after an
                // error has been set.
                if (newProgress == 100) {
                    if (!reported && status != STATUS_ERROR) {
                        currentUrl = view.url
                        endTime = System.currentTimeMillis()
                        status = STATUS_SUCCESS
                        uploadEvent()
                    }
                    // The bar is hidden 300 ms after each full load.
                    ThreadUtils.runOnUiThreadDelayed({ binding.pbBrowserProgress.visibility = View.GONE }, 300)
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (title.isNotEmpty()) {
                    if (view.url?.contains(title) != true) {
                        pageTitle = title
                    }
                }
            }
        }


        // startTime is taken just before loadUrl, and every duration in uploadEvent is measured
        // from it.
        startTime = System.currentTimeMillis()
        currentUrl = webUrl
        webView?.loadUrl(webUrl)
    }

    // 显示加载失败状态，并设置重新加载监听
    fun setOnStatusListener(listener: StatusLayout.OnReloadListener) {
        // Builds the error view on the first call, reuses it afterwards, and stores the new reload
        // listener at the end.
        val statusLayout: StatusLayout? = binding.layoutContent
        if (statusLayout != null) {
            if (statusLayout.statusView == null) {
                val view = LayoutInflater.from(statusLayout.context)
                    .inflate(R.layout.layout_status_vuid, statusLayout, false) as ViewGroup
                statusLayout.statusView = view
                val button = view.findViewById<Button>(R.id.error_reload_btn)
                statusLayout.retryButton = button
                button?.setOnClickListener(statusLayout.retryClickListener)
                statusLayout.addView(statusLayout.statusView)
            }
            // The retry button's visibility depends on the listener stored before this call,
            // because the new one is only set afterwards.
            if (!statusLayout.isShowing()) {
                statusLayout.retryButton?.visibility =
                    if (statusLayout.reloadListener == null) View.INVISIBLE else View.VISIBLE
                statusLayout.statusView?.visibility = View.VISIBLE
            }
        }
        statusLayout?.setOnReloadListener(listener)
    }

    /**
     * Only the "isBackPage=false" URL flag sets this to false.
     */
    private var backPageEnabled = true
    private var pageTitle = ""

    override fun onBackPressed() {
        if (backPageEnabled && webView?.canGoBack() == true) {
            webView?.goBack()
            return
        }
        finish()
    }

    // 当 Activity 从暂停状态返回到前台时调用
    override fun onResume() {
        super.onResume()

        // A reload happens only if the token request reports a new user; failures are ignored.
        if (needsReload) {
            needsReload = false
            VuidManager.requestToken(object : TokenCallback() {
                override fun onFailure(code: Int, message: String?) {}

                override fun onSuccess(token: String?, newUser: Boolean) {
                    if (newUser) {
                        reloadWebView()
                    }
                }

                private fun reloadWebView() {
                    ThreadUtils.runOnUiThread {
                        webView?.reload()
                    }
                }
            })
        }
    }
    // 当 Activity 进入后台时调用
    override fun onStop() {
        super.onStop()
        needsReload = true
    }

    private var keyboardOffset = 0

    private fun adjustForKeyboard(window: Window) {
        try {
            // Clears the SOFT_INPUT_ADJUST_RESIZE bit and keeps the other bits. Room for the
            // keyboard is then made by the padding set below.
            window.setSoftInputMode(window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE.inv())
            val contentView = window.findViewById<FrameLayout>(android.R.id.content)
            val rootView = contentView.getChildAt(0)
            val originPadding = rootView.paddingBottom
            // The single-element array keeps the last content invisible height across listener
            // calls.
            val invisibleHeightPre =
                intArrayOf(getInvisibleHeight(window))

            contentView.viewTreeObserver.addOnGlobalLayoutListener {
                val currentInvisibleHeight = getInvisibleHeight(window)
                // Global layout fires often; padding changes only when the content's invisible
                // height differs from the last seen value.
                if (invisibleHeightPre[0] != currentInvisibleHeight) {
                    val paddingLeft = rootView.paddingLeft
                    val paddingTop = rootView.paddingTop
                    val paddingRight = rootView.paddingRight
                    val decorView = window.decorView
                    val rect = Rect()
                    decorView.getWindowVisibleDisplayFrame(rect)
                    Log.d("KeyboardUtils", "getDecorViewInvisibleHeight: " + (decorView.bottom - rect.bottom))
                    val decorInvisibleHeight = Math.abs(decorView.bottom - rect.bottom)
                    // 不超过状态栏与导航栏高度之和时视为无键盘，记录偏移量
                    val keyboardHeight: Int
                    // Heights up to the status bar plus the navigation bar count as bars only and
                    // are stored as the offset. For example, with status 60 and navigation 120, a
                    // value of 120 sets keyboardOffset to 120. A later value of 900 gives a
                    // keyboard height of 780 and bottom padding of originPadding + 780.
                    if (decorInvisibleHeight <= BarUtils.getNavigationBarHeight(this) + BarUtils.getStatusBarHeight()) {
                        keyboardOffset = decorInvisibleHeight
                        keyboardHeight = 0
                    } else {
                        keyboardHeight = decorInvisibleHeight - keyboardOffset
                    }
                    rootView.setPadding(paddingLeft, paddingTop, paddingRight, originPadding + keyboardHeight)
                    invisibleHeightPre[0] = currentInvisibleHeight
                }
            }
        } catch (e: Exception) {
            VuidLogger.error(e)
        }
    }

    private fun getInvisibleHeight(window: Window): Int {
        // Returns 0 when the window has no content view.
        val rootView = window.findViewById<View>(android.R.id.content) ?: return 0
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        Log.d("KeyboardUtils", "getContentViewInvisibleHeight: " + (rootView.bottom - r.bottom))
        val invisibleHeight = Math.abs(rootView.bottom - r.bottom)
        // Heights up to the combined bar heights count as 0. For example, with bars of 60 and 120,
        // a value of 150 returns 0 and a value of 800 returns 800.
        return if (invisibleHeight > BarUtils.getStatusBarHeight() + BarUtils.getNavigationBarHeight(this)) invisibleHeight else 0
    }
}
