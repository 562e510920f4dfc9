/*
 * Hosts FlowCardServiceFragment under a title bar and forwards refresh signals to it. The
 * launchers pack device, channel and cloud ids into an intent, and all of them use request code
 * 1608 except startClearTop. startClearTop reuses a running instance, which then gets onNewIntent.
 * onCreate reads the extras before initTitleBar builds the fragment from them; that order matters
 * because the fragment captures the fields when it is created. onActivityResult and onNewIntent
 * then call the fragment's onResult to make it reload.
 */
package com.jaltatia.tpserviceimplmodule.flowcard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import binding.TitleBinding
import com.melsaro.ipc.R.id as IdRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpserviceimplmodule.order.OrderActivity

class FlowCardServiceActivity : CommonBaseActivity<TitleBinding>() {

    companion object Launcher {
        private val TAG = FlowCardServiceActivity::class.java.simpleName

        fun startForResult(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            cloudDeviceID: String,
            iccId: String,
            cloudRefresh: Boolean
        ) {
            val intent = Intent(activity, FlowCardServiceActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_cloud_device_id", cloudDeviceID)
                putExtra("extra_cloud_refresh", cloudRefresh)
                putExtra("extra_icc_id", iccId)
            }
            activity.startActivityForResult(intent, 1608)
        }

        /**
         * Same intent as startForResult without the ICC id, which readIntentExtras then reads as
         * an empty string.
         */
        fun startForResultWithoutIccId(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            cloudDeviceID: String,
            cloudRefresh: Boolean
        ) {
            val intent = Intent(activity, FlowCardServiceActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_cloud_device_id", cloudDeviceID)
                putExtra("extra_cloud_refresh", cloudRefresh)
            }
            activity.startActivityForResult(intent, 1608)
        }

        @JvmStatic
        fun startClearTop(activity: Activity, cloudRefresh: Boolean) {
            val intent = Intent(activity, FlowCardServiceActivity::class.java).apply {
                // With CLEAR_TOP and SINGLE_TOP, an existing instance on top receives onNewIntent.
                // Only the refresh flag is sent.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("extra_cloud_refresh", cloudRefresh)
            }
            activity.startActivity(intent)
        }

        /**
         * The result goes to the fragment's onActivityResult rather than the activity's. This is
         * the only launcher that sets extra_show_builtin_card.
         */
        fun startFromFragment(
            fragment: Fragment,
            deviceID: String,
            channelId: Int,
            cloudDeviceID: String,
            showBuiltinCard: Boolean,
            cloudRefresh: Boolean
        ) {
            val intent = Intent(fragment.activity, FlowCardServiceActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_cloud_device_id", cloudDeviceID)
                putExtra("extra_show_builtin_card", showBuiltinCard)
                putExtra("extra_cloud_refresh", cloudRefresh)
            }

            fragment.startActivityForResult(intent, 1608)
        }
    }

    /**
     * Defaults used when the launch intent lacks an extra, for example after startClearTop creates
     * a fresh instance.
     */
    private var deviceId = ""
    private var channelId = -1
    private var cloudDeviceId = ""
    private var cloudRefresh = false
    private var iccId = ""
    private var showBuiltinCard = false
    /**
     * Kept so results can be forwarded; it stays null until showServiceFragment runs, and the ?.
     * calls before then do nothing.
     */
    private var serviceFragment: FlowCardServiceFragment? = null

    private var redirected = false

    override fun initView() {}

    private fun readIntentExtras() {
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        channelId = intent.getIntExtra("extra_channel_id", -1)
        cloudDeviceId = intent.getStringExtra("extra_cloud_device_id") ?: ""
        cloudRefresh = intent.getBooleanExtra("extra_cloud_refresh", false)
        iccId = intent.getStringExtra("extra_icc_id") ?: ""
        showBuiltinCard = intent.getBooleanExtra("extra_show_builtin_card", false)
    }

    private fun showServiceFragment() {
        // The fragment receives the current field values, so readIntentExtras must have run first.
        // The fifth argument is always false here.
        serviceFragment = FlowCardServiceFragment.newInstance4(deviceId, channelId, cloudDeviceId, cloudRefresh, false, iccId, showBuiltinCard)
        val f = serviceFragment ?: return
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in fragmentContainer; the commit is applied
        // asynchronously by the fragment manager.
        transaction.replace(IdRes.fragmentContainer, f)
        transaction.commit()
    }

    override fun createBinding(): TitleBinding = TitleBinding.inflate(layoutInflater)

    private fun initTitleBar() {
        with(binding) {
            titleBar.updateDividerVisibility(View.GONE)
            titleBar.updateCenterText(getString(StringRes.flowCardServiceTitle))
            titleBar.updateLeftImage {
                finish()
            }
            titleBar.updateRightText(getString(StringRes.orders)) {
                OrderActivity.startOrder(this@FlowCardServiceActivity, 0, -2)
            }
            // The fragment is created from the title-bar setup, so it depends on onCreate calling
            // readIntentExtras before initTitleBar.
            showServiceFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With non-null data, the fragment refreshes with true only if extra_to_finish is set. In
        // every non-null case the activity's own result becomes code 1 with extra_to_finish true.
        // Null data changes nothing.
        if (requestCode == 1609) {
            data?.let {
                if (it.getBooleanExtra("extra_to_finish", false)) {
                    serviceFragment?.onResult(true, cloudDeviceId)
                }
                val upgradeOnResult = Intent().apply {
                    putExtra("extra_to_finish", true)
                }
                setResult(1, upgradeOnResult)
            }
        } else if (requestCode == 1610) {
            // Any 1610 result, whatever its resultCode or data, makes the fragment reload with
            // false.
            serviceFragment?.onResult(false, cloudDeviceId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        // On redirect the method returns before setContentView, so no extras are read and no
        // fragment is created.
        if (redirected) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        initTitleBar()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent is not called and the other extras are not reread, so the fields keep the
        // values from the first launch. Only the refresh flag is checked here.
        intent?.let {
            val cloudRefresh = it.getBooleanExtra("extra_cloud_refresh", false)
            if (cloudRefresh) {
                serviceFragment?.onResult(true, cloudDeviceId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (ServiceHub.accountService.isLoggedIn()) {
            HashMap<String, String>().apply {
                put("dety", getPageName())
                put("enid", SPUtils.getString(this@FlowCardServiceActivity, "flow_card_entrance_event", ""))
            }
        }
    }
}
