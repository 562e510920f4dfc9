/*
 * Shows one image URL in a WebView, with a back button that finishes the activity. Callers start
 * it through open, which puts the URL in an intent extra; onCreate reads the extra back and loads
 * it, unless AppRecoveryUtils reports it handled recovery, in which case setup stops early. The
 * WebView's resume, pause and destroy calls follow the activity's own lifecycle.
 */
package com.jaltatia.tpdiscover.ui.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import app.utils.AppRecoveryUtils
import app.utils.isWebUrl

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

import databinding.ActivityWebImageBinding

import com.melsaro.ipc.R.color as ColorRes
class TPDiscoverWebImageActivity : CommonBaseActivity<ActivityWebImageBinding>() {
    private var imageUrl = ""
    /**
     * Result of the recovery attempt in onCreate, handed to restoreActivityState in onDestroy.
     */
    private var handled = false

    override fun getNavigationBarColor(): Int {
        return ColorRes.mediaBackground
    }

    private fun readImageUrl() {
        // A missing extra leaves the URL empty.
        imageUrl = intent.getStringExtra(INTENT_KEY_WEB_IMG_URL) ?: ""
    }

    override fun isStatusBarDarkIcon(): Boolean {
        return false
    }

    override fun createBinding(): ActivityWebImageBinding {
        return ActivityWebImageBinding.inflate(layoutInflater)
    }

    private fun loadImage() {
        // Only a value that isWebUrl accepts is loaded; anything else, including the empty
        // default, loads an empty string.
        binding.webView.loadUrl(if (isWebUrl(imageUrl)) imageUrl else "")
        binding.backButton.setOnClickListener { finish() }
    }

    override fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // 异常恢复处理
        handled = AppRecoveryUtils.tryRecoverActivity(this)
        if (handled) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readImageUrl()
        loadImage()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onDestroy() {
        // 异常恢复处理
        if (AppRecoveryUtils.restoreActivityState(this, handled)) {
            return
        }
        binding.webView.destroy()
        super.onDestroy()
    }

    companion object {

        /**
         * Shared by open and readImageUrl, so both sides of the intent use the same key.
         */
        private const val INTENT_KEY_WEB_IMG_URL = "web_img_url"

        fun open(activity: Activity, url: String) {
            val intent = Intent(activity, TPDiscoverWebImageActivity::class.java)
            intent.putExtra(INTENT_KEY_WEB_IMG_URL, url)
            activity.startActivity(intent)
        }
    }
}
