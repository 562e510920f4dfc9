/*
 * Shows the AI plug upgrade screen by hosting SettingAIPlugUpgradeFragment in its container. The
 * device id and list type come in as intent extras and are stored in mLastRequestTime and
 * mChannelId, which the fragment reads to set up its view model. The two action keys are
 * registered in stringList so that onDestroy can cancel their jobs through
 * DeviceSettingManagerImpl.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.binding5.ActivitySettingAiPlugUpgradeBinding as SettingAIPlugUpgradeActivityBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes

class SettingAIPlugUpgradeActivity : BaseSettingActivity<SettingAIPlugUpgradeActivityBinding>() {

    /**
     * Holds the result of tryRecoverActivity, so that onDestroy can pass the same answer to
     * restoreActivityState.
     */
    var skipInit: Boolean = false

    companion object {
        private val TAG = SettingAIPlugUpgradeActivity::class.java.simpleName
        val CHECK_UPGRADE_ACTION = TAG + "_devReqCheckPlugUpgrade"
        val UPGRADE_PLUG_ACTION = TAG + "_devReqUpgradePlug"

        fun start(fragment: Fragment, deviceId: Long, listType: Int) {
            Intent(fragment.activity, SettingAIPlugUpgradeActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                // Starting through the fragment sends the result for request code 0x199 back to
                // that fragment.
                fragment.startActivityForResult(this, 0x199)
            }
        }
    }

    fun initTitleBar() {
        binding.titleBar.updateCenterText(getString(StringRes.ai_plug_upgrade_title))
        binding.titleBar.updateLeftImage { v -> onBackPressed() }
    }

    override fun createBinding(): SettingAIPlugUpgradeActivityBinding {
        return SettingAIPlugUpgradeActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {
        stringList.add(CHECK_UPGRADE_ACTION)
        stringList.add(UPGRADE_PLUG_ACTION)
    }

    override fun initViews() {
        super.initViews()
        // A missing extra reads as -1 for both values.
        mLastRequestTime = intent.getLongExtra("extra_device_id", -1L)
        mChannelId = intent.getIntExtra("extra_list_type", -1)
        val deviceBean = mRequestProvider.getDeviceById(mLastRequestTime, mChannelId)
        mCloudDeviceId = deviceBean.getCloudDeviceID()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, onCreate returns before super.onCreate, so none of the base
        // setup runs.
        skipInit = AppRecoveryUtils.tryRecoverActivity(this)
        if (skipInit) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, both super.onDestroy and the job cancellation
        // are skipped.
        if (AppRecoveryUtils.restoreActivityState((this), skipInit)) {
            return
        }
        super.onDestroy()
        DeviceSettingManagerImpl.cancelJobs(stringList)
    }

    override fun initData() {
        // This calls the base initViews, not the override above, so the extras are not read again
        // here.
        super.initViews()
        initTitleBar()
        val fragment = SettingAIPlugUpgradeFragment.newInstance(null)
        supportFragmentManager.beginTransaction()
            .replace(
                IdRes.upgrade_fragment_container, fragment, SettingAIPlugUpgradeActivity.TAG
            )
            .commit()
    }
}
