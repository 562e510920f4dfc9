/*
 * Shows a smart cloud upgrade page for one device channel. onCreate reads the device id and
 * channel id from the intent, then sets the title bar, embeds a privilege introduction fragment
 * pointed at the shop URL, and wires the upgrade button. Pressing upgrade hands the same device
 * and channel to MealSelectActivity.launchSmartCloudStorage, and the back arrow only finishes the
 * page. The same AppRecoveryUtils guard used in MealSelectActivity wraps onCreate and onDestroy.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.binding3.SmartCloudServiceUpgradeBinding
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

class SmartCloudServiceUpgradeActivity : CommonBaseActivity<SmartCloudServiceUpgradeBinding>() {
    
    var intercepted = false
    /**
     * These hold the values readIntentExtras copies from the intent; a missing extra leaves the
     * same defaults shown here.
     */
    var deviceId: String = ""
    var channelId: Int = -1
    
    companion object Launcher {
        /**
         * Public so callers can match this request code in onActivityResult.
         */
        const val REQUEST_CODE_UPGRADE = 1620
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"
        
        fun launch(activity: Activity, deviceId: String, channelId: Int) {
            val intent = Intent(activity, SmartCloudServiceUpgradeActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_ID, deviceId)
                putExtra(EXTRA_CHANNEL_ID, channelId)
            }
            activity.startActivityForResult(intent, REQUEST_CODE_UPGRADE)
        }
    }
    
    override fun createBinding(): SmartCloudServiceUpgradeBinding {
        return SmartCloudServiceUpgradeBinding.inflate(layoutInflater)
    }
    
    /**
     * Left empty because view setup runs from onCreate through setupViews instead.
     */
    override fun initView() {
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        this.intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (this.intercepted) {
            return
        }
        
        super.onCreate(savedInstanceState)
        
        setContentView(binding.getRoot())
        
        // Extras are read after setContentView but before the views are wired, so the upgrade
        // click later reads filled fields.
        readIntentExtras()
        setupViews()
    }
    
    fun readIntentExtras() {
        deviceId = intent.getStringExtra(EXTRA_DEVICE_ID) ?: ""
        channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, -1)
    }
    
    fun setupViews() {
        setupTitleBar()
        addPrivilegeFragment()
        bindClickListeners()
    }
    
    fun setupTitleBar() {
        binding.titleBar.updateCenterText(getString(StringRes.smart_cloud_upgrade_title))
        binding.titleBar.updateLeftImage { onBackClick() }
    }
    
    fun addPrivilegeFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // Concatenating with an empty prefix turns whatever getShopUrl returns into a String for
        // introUrl.
        val shopUrl = "" + CloudServiceHelper.getShopUrl()
        // The fragment is tagged with its class's simple name, so findFragmentByTag can find it
        // later.
        transaction.add(
            IdRes.container,
            CloudServicePrivilegeIntroduceFragment(showIntro = false, introUrl = shopUrl),
            CloudServicePrivilegeIntroduceFragment::class.java.simpleName
        )
        transaction.commit()
    }
    
    fun bindClickListeners() {
        binding.upgradeBtn.setOnClickListener { onUpgradeClick() }
    }
    
    private fun onUpgradeClick() {
        MealSelectActivity.launchSmartCloudStorage(this, deviceId, channelId, true)
    }
    
    private fun onBackClick() {
        finish()
    }
    
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, this.intercepted)) {
            return
        }
        super.onDestroy()
    }
}
