/*
 * Loads a brand-specific web page and logs the user out when a script on that page asks. onCreate
 * stops early if AppRecoveryUtils redirects. Otherwise it reads the two account values, sets up
 * the title bar and a bottom contact dialog, and loads the brand's address in the WebView. The
 * WebView client turns tel: and mailto: links into that dialog, and the chrome client sends
 * new-window links to an outside app. When a script calls JsInterface with a matching id, router
 * settings are reset, this account's cloud list files are deleted and logout is requested; any
 * other id closes the screen.
 */
package com.jaltatia.tpaccountimplmodule.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.account.cloud.AccountManagerImpl
import app.account.cloud.CloudAccountApi
import com.melsaro.ipc.R.color as ColorResources
import com.melsaro.ipc.R.drawable as ImageResources
import com.melsaro.ipc.R.layout as LayoutResources
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import app.display.RouterConfigManager
import app.navigation.DefaultLogoutNavigator
import app.navigation.LogoutNavigator
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import callbacks.ResponseHandler
import databinding.AccountLogOffBinding
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AccountLogOffActivity : CommonBaseActivity<AccountLogOffBinding>() {

    /**
     * Compared with the id a page script reports; they stay null until initData runs, and null
     * never equals the non-null id.
     */
    private var accountName: String? = null
    private var cloudAccount: String? = null
    /**
     * Set to AccountManagerImpl in initData; logout goes through a safe call on it, so nothing is
     * requested before then.
     */
    private var accountManager: CloudAccountApi? = null
    private var accountHelper: LogoutNavigator? = null
    private var isRedirected = false
    /**
     * One dialog is shared by every contact link. setupDialog configures it once, and
     * showContactDialog rebinds its content before each show.
     */
    private val contactDialog = CustomLayoutDialog.init()

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, AccountLogOffActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun showContactDialog(type: Int, value: String) {
        // The binder is replaced on every call, so the text and click action use this type and
        // value rather than those of an earlier link.
        contactDialog.setConvertViewHolder { holder, _ ->
            bindDialogView(type, contactDialog, value, this@AccountLogOffActivity, holder)
        }
        contactDialog.show(supportFragmentManager)
    }

    private fun bindDialogView(
        type: Int,
        dialog: CustomLayoutDialog,
        value: String,
        activity: AccountLogOffActivity,
        holder: CustomLayoutDialogViewHolder
    ) {
        val textView = holder.getView<TextView>(ViewIds.contactActionText)
        // Type 1 (mailto) shows a fixed copy-email text without the address; any other type
        // formats the call-phone text with the value.
        val messageText =
            if (type == 1) dialog.getString(StringIds.copyEmailText)
            else dialog.getString(StringIds.callPhoneText, value)
        textView.text = messageText

        holder.setOnClickListener(ViewIds.contactActionText) {
            onDialogItemClick(type, activity, value, dialog, it)
        }
    }

    private fun onDialogItemClick(
        type: Int,
        activity: AccountLogOffActivity,
        value: String,
        dialog: CustomLayoutDialog,
        it: View
    ) {
        // Type 0 rebuilds the tel: URI from the bare number and passes it to onDialRequested. Type
        // 1 puts the address on the clipboard as plain text and confirms with a toast. Any other
        // type only closes the dialog.
        when (type) {
            0 -> activity.onDialRequested("tel:$value")
            1 -> {
                // If the service is not a ClipboardManager, as? yields null and nothing is copied,
                // but the toast still shows.
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText(null, value))
                dialog.showToast(dialog.getString(StringIds.copySuccessText))
            }
        }
        // Dismisses the shared field; when reached through bindDialogView it is the same instance
        // as the dialog parameter.
        contactDialog.dismiss()
    }

    /**
     * Checks only the folder's direct entries and deletes each whose name contains username
     * anywhere, so "bob" also matches "bobby_list". Nothing happens if the path is missing or is
     * not a folder, and delete results are ignored.
     */
    private fun deleteCloudFiles(path: String, username: String) {
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            file.listFiles()?.forEach { file ->
                if (file.name.contains(username)) {
                    file.delete()
                }
            }
        }
    }

    /**
     * The brand name resource is checked before the sub-brand one, each against the same word
     * ignoring case. For example, "Mercury" as brandName selects the first address even if the
     * sub-brand also matches. If neither matches, the third address is used.
     */
    fun getAccountOffUrl() = when {
        "mercury".equals(getString(StringIds.brandName), true) ->
            "https://service.brand-a.example/accountoff"

        "mercury".equals(getString(StringIds.subBrandName), true) ->
            "https://service.brand-b.example/accountoff"

        else -> "https://service.brand-c.example/accountoff/introduce"
    }

    /**
     * Folder under the app's internal files directory that deleteCloudFiles scans when logging
     * out.
     */
    private fun getCloudListFilePath(): String =
        BaseApplication.instance().filesDir.absolutePath + File.separator + "cloud_list_info"

    /**
     * Must run before the first showContactDialog so the dialog has its layout; the dialog sits at
     * the bottom of the screen with a light dim.
     */
    fun setupDialog() {
        contactDialog.apply {
            setLayoutId(LayoutResources.contactDialog)
            setDimAmount(0.3f)
            setShowBottom(true)
        }
    }

    fun initData() {
        accountManager = AccountManagerImpl
        accountHelper = DefaultLogoutNavigator()
        accountName = accountManager?.getSessionId()
        cloudAccount = accountManager?.getCountryCode()
    }

    fun initTitleBar() {
        binding.titleBar.run {
            // The title-bar back icon finishes the screen at once. The system back key, by
            // contrast, first walks the WebView history.
            updateLeftImage(ImageResources.backIcon) { onBackClick(it) }
            updateCenterText(
                getString(StringIds.accountLogOffTitle),
                ContextCompat.getColor(context, ColorResources.titleTextColor),
            )
        }
        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initView() {
    }

    override fun createBinding(): AccountLogOffBinding {
        return AccountLogOffBinding.inflate(layoutInflater)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        with(binding.webView) {
            // Steps back through pages visited in the WebView and leaves the screen only when none
            // remain.
            if (canGoBack()) goBack() else super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, everything below, including super.onCreate, is skipped, and
        // onDestroy receives the same flag.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)

        if (isRedirected) {
            return
        }

        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // initData fills the values JsInterface compares, and setupDialog must come before any
        // contact link the page offers.
        initData()
        initTitleBar()
        setupDialog()
        initWebView(getAccountOffUrl())
    }

    override fun onDestroy() {
        // When the state is restored, super.onDestroy is skipped, matching the early return in
        // onCreate.
        val isRestored = AppRecoveryUtils.restoreActivityState(this, isRedirected)
        if (isRestored) {
            return
        }
        super.onDestroy()
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(url: String) {
        binding.webView.apply {
            // Page scripts reach JsInterface through the global object name android.
            addJavascriptInterface(JsInterface(), "android")
            webViewClient = object : WebViewClient() {
                // tel: and mailto: links open the contact dialog; requests without a URL are consumed.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return when {
                        // A request without a URL makes this chain null, and null != false counts
                        // as handled. Only the inner false branch reaches super.
                        request?.url?.toString()?.let {
                            when {
                                it.startsWith("tel:") -> {
                                    // The substring calls drop the scheme prefix, so tel:12345
                                    // gives 12345 and mailto:x gives x.
                                    val phone = it.substring(4)
                                    showContactDialog(0, phone)
                                    true
                                }

                                it.startsWith("mailto:") -> {
                                    val email = it.substring(7)
                                    showContactDialog(1, email)
                                    true
                                }

                                else -> false
                            }
                        } != false -> true

                        else -> super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    // With multiple windows enabled, links that ask for a new window arrive here.
                    // When the last hit was a link or an image link, its target opens in an
                    // outside app in a new task and no WebView window is made.
                    val hitTestResult = view?.hitTestResult
                    if (hitTestResult != null &&
                        (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                            hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                    ) {
                        Intent(Intent.ACTION_VIEW, Uri.parse(hitTestResult.extra)).run {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(this)
                        }
                        return true
                    }
                    // Any other request gets the default handling.
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // The loading indicator shown after loadUrl is removed once progress reaches
                    // 80 percent, not at full load.
                    if (newProgress >= 80) {
                        dismissLoading()
                    }
                }
            }

            loadUrl(url)
            // Shown right after the load starts; onProgressChanged hides it.
            showLoadingText("")
            settings.apply {
                useWideViewPort = true
                javaScriptEnabled = true
                loadWithOverviewMode = true
                setSupportZoom(true)             // 启用缩放
                builtInZoomControls = true       // 启用缩放控件
                displayZoomControls = false      // 隐藏缩放按钮
                // Each load goes to the network instead of the cache, and HTTP content inside an
                // HTTPS page is blocked.
                cacheMode = WebSettings.LOAD_NO_CACHE
                setSupportMultipleWindows(true)
                blockNetworkImage = false
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }
    }

    inner class JsInterface {
        // Logs out when the page reports the signed-in account, otherwise closes the page after a delay.
        @JavascriptInterface
        fun callAPPLogOut(tplinkId: String) {
            when (tplinkId) {
                // Equality against either stored value; a null value never matches.
                accountName, cloudAccount -> {
                    RouterConfigManager.getInstance().reset()
                    // The cloud list files for this id are removed before the logout request,
                    // whatever its result.
                    deleteCloudFiles(getCloudListFilePath(), tplinkId)
                    accountManager?.requestLogout(object : ResponseHandler<String> {
                        override fun onRequest() {
                            showLoadingText(null)
                        }

                        override fun onResponse(errorCode: Int, res: String, accountErrorCode: String) {
                            dismissLoading()
                            // On success the app returns to the main screen and frees resources;
                            // no login screen is opened here.
                            if (errorCode == 0) {
                                accountHelper?.navigateToMainAfterLogout(this@AccountLogOffActivity)
                                BaseApplication.instance().releaseResources()
                            } else {
                                // On failure only the account error code is shown, and the screen
                                // stays open.
                                showToast2(accountErrorCode)
                            }
                        }
                    })
                }

                else -> {
                    // JavascriptInterface methods run off the main thread, so finish is launched
                    // on Dispatchers.Main after the wait, in a new scope created for each call.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(2000)
                        finish()
                    }
                }
            }
        }
    }
}
