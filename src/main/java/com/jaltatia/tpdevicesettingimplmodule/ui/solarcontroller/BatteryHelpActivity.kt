/*
 * Shows one battery help section, chosen by an int extra. The companion starters put the section
 * code into the intent, and onCreate makes the matching view visible. Creation and destruction are
 * both gated by AppRecoveryUtils; when recovery intercepts creation, the rest of onCreate is
 * skipped.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.view.TitleBar
import databinding.BatteryHelpBinding
import com.melsaro.ipc.R.id as BatteryHelpIds

class BatteryHelpActivity : CommonBaseActivity<BatteryHelpBinding>() {
    companion object {
        private const val INTENT_EXTRA_KEY = "battery_help_extra"
        private const val VALUE_DEFAULT: Int = 0
        private const val VALUE_CHARGE_TROUBLESHOOTING: Int = 1
        private const val VALUE_DISCHARGE_TROUBLESHOOTING: Int = 2
        private const val VALUE_CHARGER_TROUBLESHOOTING: Int = 3

        fun start(context: Activity) {
            val intent = Intent(context, BatteryHelpActivity::class.java)
            intent.putExtra(INTENT_EXTRA_KEY, VALUE_DEFAULT)
            context.startActivity(intent)
        }

        fun startWithExtra(context: Activity, helpType: Int) {
            val intent = Intent(context, BatteryHelpActivity::class.java)
            // Maps helpType 6 or 7 to charger, 4 or 5 to discharge and 3 to charge
            // troubleshooting. Any other value puts no extra, so onCreate reads VALUE_DEFAULT and
            // shows the default help.
            when (helpType) {
                6,
                7 -> intent.putExtra(INTENT_EXTRA_KEY, VALUE_CHARGER_TROUBLESHOOTING)
                4,
                5 -> intent.putExtra(INTENT_EXTRA_KEY, VALUE_DISCHARGE_TROUBLESHOOTING)
                3 -> intent.putExtra(INTENT_EXTRA_KEY, VALUE_CHARGE_TROUBLESHOOTING)
            }
            context.startActivity(intent)
        }
    }

    private var intercepted = false

    override fun createBinding(): BatteryHelpBinding {
        return BatteryHelpBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        // Returns before super.onCreate, so in this case the binding, content view and title bar
        // are never set up.
        if (intercepted) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Only one section is made visible; a code outside the four constants shows none.
        when (intent.getIntExtra(INTENT_EXTRA_KEY, VALUE_DEFAULT)) {
            VALUE_CHARGE_TROUBLESHOOTING -> findViewById<View>(BatteryHelpIds.chargeTroubleshootingView).visibility = View.VISIBLE
            VALUE_CHARGER_TROUBLESHOOTING -> findViewById<View>(BatteryHelpIds.chargerTroubleshootingView).visibility = View.VISIBLE
            VALUE_DISCHARGE_TROUBLESHOOTING -> findViewById<View>(BatteryHelpIds.dischargeTroubleshootingView).visibility = View.VISIBLE
            VALUE_DEFAULT -> {
                findViewById<View>(BatteryHelpIds.defaultHelpView).visibility = View.VISIBLE
            }
        }

        findViewById<TitleBar>(BatteryHelpIds.titleBar)?.let {
            it.updateDividerVisibility(View.GONE)
            // The left image acts as the back button.
            it.updateLeftImage { onBackPressed() }
        }
    }

    override fun onDestroy() {
        // The intercepted flag from onCreate is passed back; when this call returns true,
        // super.onDestroy is skipped.
        AppRecoveryUtils.restoreActivityState(this, intercepted).also {
            if (it) {
                return
            }
        }
        super.onDestroy()
    }
}
