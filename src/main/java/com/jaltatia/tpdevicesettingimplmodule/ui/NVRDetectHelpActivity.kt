/*
 * Shows a screen with a title bar and four content sections, making one section visible according
 * to an integer tag passed by launch. launch packs a device id, list type and tag as extras, and
 * onCreate reads them before setting up the title bar and section visibility. The screen also
 * reacts to onDepositAdded: it opens the deposit page when the added id matches the stored
 * device's cloud id and the list type is 0.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import app.binding5.TitleBarContentBinding
import app.filter.codes.ServiceLocator
import app.devicesetting.DeviceSettingManagerImpl
import app.utils.AppRecoveryUtils

class NVRDetectHelpActivity : CommonBaseActivity<TitleBarContentBinding>() {
    /**
     * Stays -1 when the extra is absent; used with listType to look up the device setting in
     * onDepositAdded.
     */
    private var deviceId: Long = -1
    private var listType = 0
    /**
     * Picks the visible section: 1 footer, 2 top, 3 middle, 4 bottom.
     */
    private var tag = 0
    private var isRecovering = false

    override fun createBinding(): TitleBarContentBinding {
        return TitleBarContentBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles this instance, none of the setup below runs.
        isRecovering = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovering) return
        // Unlike FlowCardStatisticsDataActivity, this screen sets its own content view, reads
        // extras and builds views here, leaving initView empty.
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        //获取参数
        getIntentValue()
        initViews()
    }

    override fun initView() {
    }

    /**
     * Looks up the setting for the stored id and list type, passing -1 as the third argument, and
     * compares its cloud id with the id that was added.
     */
    override fun onDepositAdded(deviceId: String) {
        super.onDepositAdded(deviceId)
        val deviceSetting =
            DeviceSettingManagerImpl.getDeviceSettingById(this.deviceId, listType, -1)
        // TextUtils.equals accepts null on either side and treats two nulls as equal.
        if (TextUtils.equals(
                deviceId,
                deviceSetting.getCloudDeviceID()
            ) && listType == 0
        ) {
            ServiceLocator.getDepositService().openDepositPage(this, TAG)
        }
    }

    private fun getIntentValue() {
        deviceId = intent.getLongExtra(EXTRA_DEVICE_ID, -1)
        listType = intent.getIntExtra(EXTRA_LIST_TYPE, 0)
        tag = intent.getIntExtra(EXTRA_TAG, 0)
    }

    private fun initViews() {
        //设置TitleBar
        setupTitleBar()
        updateViewVisibility()

    }

    /**
     * Each branch shows exactly one section and hides the other three; a tag outside 1..4,
     * including the default 0, changes no visibility.
     */
    private fun updateViewVisibility() {
        when (tag) {
            1 -> {
                binding.sectionFooter.visibility = View.VISIBLE
                binding.sectionTop.visibility = View.GONE
                binding.sectionMiddle.visibility = View.GONE
                binding.sectionBottom.visibility = View.GONE
            }
            2 -> {
                binding.sectionFooter.visibility = View.GONE
                binding.sectionTop.visibility = View.VISIBLE
                binding.sectionMiddle.visibility = View.GONE
                binding.sectionBottom.visibility = View.GONE
            }
            3 -> {
                binding.sectionFooter.visibility = View.GONE
                binding.sectionTop.visibility = View.GONE
                binding.sectionMiddle.visibility = View.VISIBLE
                binding.sectionBottom.visibility = View.GONE
            }
            4 -> {
                binding.sectionFooter.visibility = View.GONE
                binding.sectionTop.visibility = View.GONE
                binding.sectionMiddle.visibility = View.GONE
                binding.sectionBottom.visibility = View.VISIBLE
            }
        }
    }

    private fun setupTitleBar() {
        binding.titleBar.updateDividerVisibility(View.GONE)
        binding.titleBar.updateLeftImage {
            finish()
        }
    }

    override fun onDestroy() {
        // Pairs with the skipped super.onCreate when the flag says recovery took over.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovering)) return
        super.onDestroy()
    }

    companion object {
        private val TAG = NVRDetectHelpActivity::class.java.simpleName
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_LIST_TYPE = "extra_list_type"
        private const val EXTRA_TAG = "extra_tag"

        /**
         * Packs all three values as extras; the activity reads them back with defaults of -1, 0
         * and 0.
         */
        fun launch(activity: Activity, deviceId: Long, listType: Int, tag: Int) {
            val intent = Intent(activity, NVRDetectHelpActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceId)
            intent.putExtra(EXTRA_LIST_TYPE, listType)
            intent.putExtra(EXTRA_TAG, tag)
            activity.startActivity(intent)
        }
    }


}
