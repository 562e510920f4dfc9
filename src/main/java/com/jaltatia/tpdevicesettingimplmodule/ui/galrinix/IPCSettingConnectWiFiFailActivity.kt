/*
 * Shows a title and a numbered list of tips after a Wi-Fi connection fails, choosing the tip set
 * from an int extra on the launching intent. onCreate may hand control to AppRecoveryUtils and
 * skip all setup; onDestroy passes that same flag back. Otherwise the layout is set, readFailType
 * stores the extra, and setupViews fills tipItems and attaches the adapter. readFailType must run
 * first because setupViews switches on failType.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.galrinix

import app.galrinix.NumberedStringAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.util.TPViewUtils
import databinding.ActivityIpcSettingConnectWifiFailBinding
import app.utils.AppRecoveryUtils
import app.filter.codes.LayoutRes
import app.filter.codes.StringRes

class IPCSettingConnectWiFiFailActivity : CommonBaseActivity<ActivityIpcSettingConnectWifiFailBinding>() {

    companion object {
    }

    /**
     * Is 0 when the extra is missing; 0 selects the signal tips and 1 the router tips.
     */
    private var failType = 0
    private var tipItems = ArrayList<String>()
    /**
     * True when AppRecoveryUtils handled onCreate; onDestroy passes it to restoreActivityState.
     */
    private var skipCreate = false

    override fun createBinding(): ActivityIpcSettingConnectWifiFailBinding {
        return ActivityIpcSettingConnectWifiFailBinding.inflate(layoutInflater)
    }

    override fun initView4() {
    }

    fun readFailType() {
        failType = intent.getIntExtra("setting_ipc_wifi_fail", 0)
    }

    fun setupViews() {
        binding2.titleBar.updateLeftText(getString(StringRes.leftButtonText)) { onLeftClick(it) }.updateLeftImage(0, null)
        // Any value other than 0 or 1 returns here, which leaves the title unset and the list with
        // no layout manager or adapter.
        when (failType) {
            0 -> {
                showSignalFailTips()
            }
            1 -> {
                showRouterFailTips()
            }
            else -> {
                return
            }
        }
        binding2.failTipsRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is given tipItems only after the chosen show method has filled it.
        binding2.failTipsRecyclerView.adapter = NumberedStringAdapter(this, LayoutRes.wifiFailTipItem).also { it.setData(tipItems) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When this is true, super.onCreate, setContentView and all setup are skipped.
        skipCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (skipCreate) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding2.root)
        readFailType()
        setupViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, skipCreate)) {
            return
        }
        super.onDestroy()
    }

    private fun onLeftClick(view: View) {
        finish()
    }

    fun showSignalFailTips() {
        TPViewUtils.setText(binding2.failTitleText, getString(StringRes.signalFailTitle))
        // Clearing first makes the two tips replace any earlier ones instead of adding to them.
        tipItems.clear()
        tipItems.add(getString(StringRes.signalFailTip1))
        tipItems.add(getString(StringRes.signalFailTip2))
    }

    fun showRouterFailTips() {
        TPViewUtils.setText(binding2.failTitleText, getString(StringRes.routerFailTitle))
        tipItems.clear()
        tipItems.add(getString(StringRes.routerFailTip1))
        tipItems.add(getString(StringRes.routerFailTip2))
        tipItems.add(getString(StringRes.routerFailTip3))
    }
}
