/*
 * Shows a title and a numbered list of tips after a Wi-Fi connection fails. start puts the failure
 * kind into the intent, and readFailType reads it back under the same key. onCreate may hand
 * control to AppRecoveryUtils and skip all setup, and onDestroy passes that flag back. Otherwise
 * the layout is set and setupViews picks a tip set from failType, which is why readFailType has to
 * run first.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.galrinix

import app.galrinix.NumberedStringAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils
import databinding.SettingConnectWiFiFailBinding
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes

class SettingConnectWiFiFailActivity : CommonBaseActivity<SettingConnectWiFiFailBinding>() {

    companion object {
        /**
         * Puts failType under the key readFailType reads: pass 0 for signal tips or 1 for router
         * tips. Any other value opens the screen with an empty list.
         */
        fun start(activity: Activity, failType: Int) {
            val intent = Intent(activity, SettingConnectWiFiFailActivity::class.java)
            intent.putExtra("setting_ipc_wifi_fail", failType)
            activity.startActivity(intent)
        }
    }

    /**
     * Is 0 when the extra is missing, so an intent built without start shows the signal tips.
     */
    private var failType = 0
    private var tipItems = ArrayList<String>()
    /**
     * True when AppRecoveryUtils handled onCreate; onDestroy passes it to restoreActivityState.
     */
    private var skipCreate = false

    override fun createBinding(): SettingConnectWiFiFailBinding {
        return SettingConnectWiFiFailBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    fun readFailType() {
        failType = intent.getIntExtra("setting_ipc_wifi_fail", 0)
    }

    fun setupViews() {
        binding.titleBar.updateLeftText(getString(StringRes.leftButtonText)) { onLeftClick(it) }.updateLeftImage(0, null)
        // For failType 1, showRouterFailTips sets the router title and three tips before the list
        // is attached below.
        when (failType) {
            0 -> {
                showSignalFailTips()
            }
            1 -> {
                showRouterFailTips()
            }
            else -> {
                // Returns before the layout manager and adapter are set, so the list stays empty
                // and the title keeps its layout text.
                return
            }
        }
        binding.failTipsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.failTipsRecyclerView.adapter = NumberedStringAdapter(this, LayoutRes.wifiFailTipItem).also { it.setData(tipItems) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When this is true, super.onCreate, setContentView and all setup are skipped.
        skipCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (skipCreate) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readFailType()
        setupViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, skipCreate)) {
            return
        }
        super.onDestroy()
    }

    /**
     * The title bar's left text is the only way out set up here, and it closes this screen.
     */
    private fun onLeftClick(view: View) {
        finish()
    }

    fun showSignalFailTips() {
        TPViewUtils.setText(binding.failTitleText, getString(StringRes.signalFailTitle))
        // Clearing first makes each call replace the list instead of adding to it.
        tipItems.clear()
        tipItems.add(getString(StringRes.signalFailTip1))
        tipItems.add(getString(StringRes.signalFailTip2))
    }

    fun showRouterFailTips() {
        TPViewUtils.setText(binding.failTitleText, getString(StringRes.routerFailTitle))
        tipItems.clear()
        tipItems.add(getString(StringRes.routerFailTip1))
        tipItems.add(getString(StringRes.routerFailTip2))
        tipItems.add(getString(StringRes.routerFailTip3))
    }
}
