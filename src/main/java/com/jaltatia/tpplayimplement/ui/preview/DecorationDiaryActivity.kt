/*
 * Shows a web page in a WebView for a URL passed in the launching intent, with the account token
 * added as a query parameter before loading. onCreate first asks AppRecoveryUtils whether to
 * redirect, and only reads the URL and sets up the WebView when it does not; onDestroy passes the
 * same flag back. Links on the starting URL's host stay in the WebView, while other links and
 * new-window requests go to an external ACTION_VIEW handler. Page scripts call the inner
 * interface, registered as "android", to share, save images or close the screen. File-chooser
 * requests open an image picker, and its result returns through onActivityResult and the stored
 * callback.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jaltatia.image.bitmap.TPBitmapUtils
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.log.TPLog
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import app.ui.binding2.WebViewBinding
import app.motor.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.utils.isWebUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DecorationDiaryActivity : CommonBaseActivity<WebViewBinding>() {

    /**
     * Set in onShowFileChooser and answered in onActivityResult for request 3301, then cleared so
     * the page's callback is answered only once.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Raw URL from the intent extra, or empty when the extra is absent; its host decides which
     * navigations stay inside the WebView.
     */
    private var url: String = ""
    /**
     * Set in onCreate and handed to restoreActivityState in onDestroy.
     */
    private var isRedirected: Boolean = false

    override fun initView() {

    }

    override fun createBinding(): WebViewBinding {
        return WebViewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, onCreate returns before super.onCreate, so no binding or
        // WebView setup runs for this instance.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must run before setupWebView, because both buildUrlWithToken and the host check read
        // url.
        readUrlFromIntent()
        setupWebView()
    }

    override fun onDestroy() {
        // Returns early and skips super.onDestroy when the utility reports that it handled this
        // instance.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    private fun setupWebView() {
        binding.webView.run {
            // Exposes the JsDecorationDiaryInterface methods to page scripts as window.android.
            addJavascriptInterface(JsDecorationDiaryInterface(), "android")
            webViewClient = object : WebViewClient() {

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Hides the loading text on a resource error so it is not left on screen.
                    dismissLoading()
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // The default WebViewClient handling cancels the load on an SSL error; the
                    // loading text is then hidden.
                    super.onReceivedSslError(view, handler, error)
                    dismissLoading()
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    request?.url?.let { newUri ->
                        if (newUri.host != null && newUri.host == Uri.parse(url).host) {
                            view?.loadUrl(newUri.toString())
                        } else {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, newUri))
                            } catch (e: Exception) {
                                // Thrown when no app can handle the URI; the error is logged and
                                // the click has no effect.
                                TPLog.e(TAG, e.toString())
                            }
                        }
                    }
                    return true
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?
                ): Boolean {
                    view?.let {
                        // Only link or image-link hits are opened externally, and returning true
                        // claims the request; any other window request falls through to the
                        // default handling.
                        if (it.hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                            it.hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        ) {
                            val url = it.hitTestResult.extra
                            if (null != url) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                val uri = Uri.parse(url)
                                intent.data = uri
                                try {
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    TPLog.e(TAG, e.toString())
                                }
                                return true
                            }
                        }
                    }
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Dismisses the loading text once progress passes 80, for example at 81 but
                    // not at 80.
                    if (newProgress > 80) {
                        dismissLoading()
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Without both storage permissions, the dialog is shown and the default
                    // result, false, is returned, so no chooser opens.
                    if (!hasPermissions(
                            this@DecorationDiaryActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        showPermissionDialog(getString(StringRes.storage_permission_required))
                        return super.onShowFileChooser(
                            webView,
                            filePathCallback,
                            fileChooserParams
                        )
                    }
                    // The callback is kept until onActivityResult, which matches the same request
                    // code 3301.
                    fileCallback = filePathCallback
                    val intent =
                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, 3301)
                    return true
                }
            }

            // When url is not a web URL, buildUrlWithToken returns an empty string, and that is
            // what gets loaded.
            loadUrl(buildUrlWithToken())
            showLoadingText("")

            settings.run {
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptEnabled = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                cacheMode = WebSettings.LOAD_DEFAULT
                // These two settings let target=_blank links and window.open calls reach
                // onCreateWindow.
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
                domStorageEnabled = true
                blockNetworkImage = false
            }
        }
    }

    private fun readUrlFromIntent() {
        // A missing extra becomes an empty string through orEmpty.
        intent.getStringExtra("extra_url").run {
            url = this.orEmpty()
        }
    }

    /**
     * Appends the token as a "token" query parameter after any existing query, but only when
     * isWebUrl accepts url.
     */
    private fun buildUrlWithToken(): String {
        var targetUrl = ""
        if (isWebUrl(url)) {
            val uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("token", Uri.encode(ServiceLocator.accountService.getToken()))
                .build()
            targetUrl = uri.toString()
        }
        return targetUrl
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3301) {
            // A cancelled or empty pick gives null, which is still delivered so the page is not
            // left waiting.
            val uri: Uri? = if (resultCode == Activity.RESULT_OK) data?.data else null
            fileCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
            fileCallback = null
        }
    }

    inner class JsDecorationDiaryInterface {

        @JavascriptInterface
        fun sendInvitationToPlatform(shareTitle: String, targetUrl: String, platform: String) {
            scope.launch {
                ServiceLocator.shareService.shareImage(this@DecorationDiaryActivity, shareTitle, targetUrl, platform, null)
            }
        }

        @JavascriptInterface
        fun sendInvitationToPlatform(
            shareTitle: String,
            targetUrl: String,
            platform: String,
            thumbURL: String
        ) {
            scope.launch(Dispatchers.IO) {
                val bitmapFile = TPImageLoaderUtil.getInstance().downloadImg(this@DecorationDiaryActivity, thumbURL)
                if (null != bitmapFile) {
                    // decodeFile returns null for an undecodable file, and that null is passed to
                    // shareImage.
                    val bitmap = BitmapFactory.decodeFile(bitmapFile.path)
                    withContext(Dispatchers.Main) {
                        ServiceLocator.shareService.shareImage(this@DecorationDiaryActivity, shareTitle, targetUrl, platform, bitmap)
                    }
                }
            }
        }

        @JavascriptInterface
        fun saveImageToLocalStorage(url: String) {
            val that = this@DecorationDiaryActivity
            scope.launch(Dispatchers.IO) {
                // Missing permissions show the dialog on Main and end the coroutine before any
                // download.
                if (!hasPermissions(
                        that,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    withContext(Dispatchers.Main) {
                        showPermissionDialog(getString(StringRes.storage_permission_required))
                    }
                    return@launch
                }
                val bitmapFile = TPImageLoaderUtil.getInstance().downloadImg(that, url)
                if (null != bitmapFile) {
                    val bitmap = BitmapFactory.decodeFile(bitmapFile.path)
                    if (null != bitmap) {
                        // The file name is the current time in the localized date-format resource
                        // plus ".jpg", and the image is inserted at quality 100.
                        val simpleDateFormat =
                            SimpleDateFormat(getString(StringRes.image_name_date_format), Locale.getDefault())
                        val fileName = simpleDateFormat.format(Date()) + ".jpg"
                        val result: String? = TPBitmapUtils.insertImageToAblum(
                            that,
                            bitmap,
                            100,
                            fileName
                        )
                        withContext(Dispatchers.Main) {
                            // A null or empty result from insertImageToAblum counts as failure.
                            if (TextUtils.isEmpty(result)) {
                                showToast(getString(StringRes.save_image_failed))
                            } else {
                                showToast(getString(StringRes.save_image_success))
                            }
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun onBackPressed() {
            finish()
        }
    }

    companion object {
        private val TAG = DecorationDiaryActivity::class.java.simpleName

        @JvmStatic
        fun launch(activity: Activity, url: String) {
            val intent = Intent(activity, DecorationDiaryActivity::class.java)
            intent.putExtra("extra_url", url)
            activity.startActivity(intent)
        }
    }
}
