/*
 * Hosts an online help page in a WebView under a title bar whose back button first steps back
 * through web history. onCreate builds the view and then calls setupWebView, which installs the
 * clients, starts the load and shows loading text that onProgressChanged later dismisses. File
 * uploads from the page go through onShowFileChooser, which stores the page's callback in
 * filePathCallback and starts a system picker; onActivityResult answers that same callback.
 * New-window requests from links, and downloads, are handed to other apps through ACTION_VIEW
 * intents.
 */
package com.jaltatia.tpmineimplmodule.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jaltatia.log.TPLog
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.string as StringIds
import viewbinding.MineHelpOnlineBinding

class MineHelpOnlineActivity : CommonBaseActivity<MineHelpOnlineBinding>() {

    companion object {
        private val TAG = MineHelpOnlineActivity::class.java.simpleName
    }

    override fun initView() {
    }

    override fun createBinding(): MineHelpOnlineBinding {
        return MineHelpOnlineBinding.inflate(layoutInflater)
    }

    /**
     * Holds the page's upload callback between onShowFileChooser and onActivityResult; passing
     * null tells the page that no file was picked.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private fun setupWebView() {
        binding.apply {
            webView.webViewClient = WebViewClient()
            //传递对话框中的内容（用于文件上传）
            webView.webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?,
                ): Boolean {
                    // Without both storage permissions no picker is started: the tips dialog is
                    // shown and the default chooser result is returned, and filePathCallback is
                    // left unchanged.
                    if (!hasPermissions(
                            this@MineHelpOnlineActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        showPermissionDialog(getString(StringIds.storage_permission_tips))
                        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                    }
                    this@MineHelpOnlineActivity.filePathCallback = filePathCallback
                    val fileTypes: String =
                        if (fileChooserParams?.getAcceptTypes()
                                ?.all { it.startsWith("image/*") } == true
                        ) {
                            "image/*"
                        } else {
                            "*/*"
                        }
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.setType(fileTypes)
                    // Returning true tells the WebView the app now owns the callback; 2601 is the
                    // request code that onActivityResult checks.
                    startActivityForResult(intent, 2601)
                    return true
                }

                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?,
                ): Boolean {
                    view?.apply {
                        // A window request raised from a link or image link opens its target URL
                        // in an outside app, and true is returned so the WebView creates no
                        // window; other requests fall through to the default handling.
                        val type: Int = this.hitTestResult.type
                        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            val url: String? = this.hitTestResult.extra
                            if (url != null) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(url)
                                // If no app can handle the URL, startActivity throws and the error
                                // is only logged.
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
                    // The loading text shown after loadUrl is dismissed once progress passes 80,
                    // before the page has fully loaded.
                    if (newProgress > 80) {
                        dismissLoading()
                    }
                }
            }

            webView.loadUrl("https://helpdesk.example/content/customer/pc/me-im-main.html")
            showLoadingText("")

            webView.settings.apply {
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptEnabled = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                cacheMode = WebSettings.LOAD_DEFAULT
                setSupportMultipleWindows(false)
                domStorageEnabled = true
            }

            // Downloads are not handled in the WebView; the URL goes to whichever app handles
            // ACTION_VIEW, and failures are only logged.
            webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                val uri: Uri? = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    TPLog.e(TAG, e.toString())
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 2601 that carries a data URI delivers a one-element
        // array. A cancel, an empty result or any other request code sends null.
        if (requestCode == 2601 && resultCode == RESULT_OK) {
            val uri: Uri? = data?.data
            val uris: Array<Uri>? = uri?.let { arrayOf(it) }
            if (uris != null) {
                filePathCallback?.onReceiveValue(
                    uris
                )
            } else {
                filePathCallback?.onReceiveValue(null)
            }
        } else {
            filePathCallback?.onReceiveValue(null)
        }
    }

    override fun onBackPressed() {
        binding.apply {
            // Back walks the WebView history first and closes the activity only when no history is
            // left.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }


    private var _guardBlocked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        _guardBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        // When tryRecoverActivity returns true, onCreate returns before super.onCreate, so no
        // content, title bar or WebView is set up; the flag is passed back to restoreActivityState
        // in onDestroy.
        if (_guardBlocked) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.apply {
            titleBar.updateCenterText(getString(StringIds.mine_help_online_title))
            titleBar.updateLeftImage {
                onBackPressed()
            }
        }
        setupWebView()
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, _guardBlocked)) return
        super.onDestroy()
    }
}
