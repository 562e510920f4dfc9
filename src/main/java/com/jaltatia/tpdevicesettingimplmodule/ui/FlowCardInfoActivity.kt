/*
 * Shows LTE flow card details for one device channel: the IMEI from the base info, and the carrier
 * and network mode from the status info. launch passes the device id and channel id as extras.
 * initData2 reads them and observes the view model's two LiveData. initView5 issues both requests,
 * whose results reach showBaseInfo and showStatusInfo through those observers. The statistics item
 * opens FlowCardStatisticsDataActivity for the same device and channel.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEBaseInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEStatusInfoBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.view.SettingItemView
import databinding.FlowCardInfoBinding
import app.utils.AppRecoveryUtils
import devicesetting.viewmodel.FlowCardInfoDetailViewModel

class FlowCardInfoActivity:BaseVMActivity<FlowCardInfoDetailViewModel, FlowCardInfoBinding>(false), SettingItemView.OnItemViewClickListener{
    companion object {
        fun launch(activity: Activity, devID: String, channelId: Int){
            val intent = Intent(activity, FlowCardInfoActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            activity.startActivity(intent)
        }
    }

    /**
     * Set by tryRecoverActivity in onCreate and passed to restoreActivityState in onDestroy.
     */
    private var consumedByHelper: Boolean = false
    private var deviceId: String = ""
    /**
     * -1 when the launching intent has no channel extra.
     */
    private var channelId: Int = -1

    override fun initData2(savedInstanceState: Bundle?) {
        deviceId = intent.getStringExtra("extra_device_id") ?: ""
        channelId = intent.getIntExtra("extra_channel_id" , -1)
        viewModel.apply {
            getBaseInfoLiveData().observe(this@FlowCardInfoActivity, {baseInfo ->
                showBaseInfo(baseInfo)
            })
            getStatusLiveData().observe(this@FlowCardInfoActivity, {status ->
                showStatusInfo(status)
            })
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateCenterText(getString(R.string.flow_card_info_title))
        binding.titleBar.updateLeftImage {
            finish()
        }
        binding.statisticsItem.setOnItemViewClickListener(this)
        viewModel.apply {
            setPendingRequests(0)
            requestDeviceLTEStatusBean(deviceId, 0, channelId)
            requestDeviceLTEInfoBean(deviceId, 0, channelId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        consumedByHelper = AppRecoveryUtils.tryRecoverActivity(this)
        // When the recovery helper takes over, super.onCreate is not called and the activity
        // returns at once.
        if (consumedByHelper) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // In the same way, super.onDestroy is skipped when restoreActivityState returns true.
        if (AppRecoveryUtils.restoreActivityState(this, consumedByHelper)) {
            return
        }
        super.onDestroy()
    }

    override fun onItemSwitchClicked(view: SettingItemView?) {
    }

    override fun onItemViewClicked(view: SettingItemView?) {
        // The view is compared against the binding's statistics item, and clicks from any other
        // item do nothing.
        when(view){
            binding.statisticsItem -> {
                FlowCardStatisticsDataActivity.launch(this, deviceId, channelId)
            }
        }
    }

    override fun createBinding(): FlowCardInfoBinding {
        return FlowCardInfoBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): FlowCardInfoDetailViewModel {
        return ViewModelProvider(this).get(FlowCardInfoDetailViewModel::class.java)
    }

    private fun showBaseInfo(baseInfoBean: DeviceLTEBaseInfoBean){
        with(binding.infoLayout){
            imeiText.text = baseInfoBean.imei
        }
    }

    private fun showStatusInfo(statusInfoBean: DeviceLTEStatusInfoBean){
        val isp: String
        // isp codes 0 to 3 select a carrier string, with 0 meaning none. Any other code shows
        // empty text.
        when(statusInfoBean.isp){
            0 -> {
                isp = getString(R.string.flow_card_isp_none)
            }
            1 -> {
                isp = getString(R.string.flow_card_isp_mobile)
            }
            2 -> {
                isp = getString(R.string.flow_card_isp_unicom)
            }
            3 -> {
                isp = getString(R.string.flow_card_isp_telecom)
            }
            else -> {
                isp = ""
            }
        }
        with(binding.infoLayout){
            ispText.text = isp
            networkModeText.text = statusInfoBean.netWorkMode
        }
    }
}
