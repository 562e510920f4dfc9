/*
 * Runs the preparation screen for adding a 4G IPC or router device inside the add-device activity.
 * initData builds a DeviceAddPresenter and reads the shared add state from DevAddStateHelper, and
 * initViews then lays out the screen from that state. The confirm button calls presenter.onStop,
 * and the fragment receives AddStatusListener callbacks for loading, checking, success and error.
 * On success it starts the type-specific add flow and finishes the activity, or it shows the
 * failure fragment. onDestroy calls presenter.onStart.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import binding.FragmentAdd4gipcPrepareBinding

import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes

import app.deviceadd2.AddStatusListener
import app.deviceadd2.AddStepListener
import app.deviceadd2.DeviceAddPresenter

import devadd.state.DevAddStateHelper

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils

/**
 * Add4GIPCPrepareFragment
 *
 * 4G IPC设备添加的准备工作fragment
 */
class Add4GIPCPrepareFragment : BaseDeviceAddFragment<FragmentAdd4gipcPrepareBinding>(), AddStatusListener {
    private var titleBar: TitleBar? = null

    private var presenter: AddStepListener? = null

    /**
     * Read once at construction and read again in initData, so the views use the state as it is
     * when the view is created.
     */
    private var deviceInfo = DevAddStateHelper.getInstance().state

    /**
     * Set only in initData, from the device type in the shared state.
     */
    private var isSpecialDevice = false

    override fun onLoading() {
        showLoading("")
    }

    override fun onChecking() {
        dismissLoading()
    }

    override fun onSuccess() {
        // An addState of 1 starts the add flow for the device type and closes this activity. Any
        // other value shows the failure fragment, but only when the host is
        // AddDeviceBySmartConfigActivity.
        if (DevAddStateHelper.getInstance().state.addState != 1) {
            (activity as? AddDeviceBySmartConfigActivity)?.let {
                it.showFailureFragment()
            }
        } else {
            (activity as? BaseDeviceAddActivity<*>)?.startAddByDeviceType()
            activity?.finish()
        }
    }

    override fun onStatusError(exception: Int) {
        // Code -15 gets the local preparation tip. Any other code, for example -1, is turned into
        // text by TPNetworkContext.getErrorMessage.
        val errorMsg = if (exception == -15) {
            getString(StringRes.prepare_error_tip)
        } else {
            TPNetworkContext.getErrorMessage(exception)
        }

        showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy. The presenter is null if onViewCreated never ran, and then
        // nothing is called.
        presenter?.onStart()
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentAdd4gipcPrepareBinding {
        return FragmentAdd4gipcPrepareBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first, because initViews and its helpers read deviceInfo and
        // isSpecialDevice.
        initData()
        initViews(view)
    }

    /**
     * The title bar, animation and click handlers are set up only when the host is
     * AddDeviceBySmartConfigActivity. The visibility and text updates run for any host.
     */
    private fun initViews(rootView: View) {
        (activity as? AddDeviceBySmartConfigActivity)?.let { activity ->
            titleBar = activity.getTitleBar()
            titleBar?.updateLeftImage {
                // this.activity is the fragment's activity, because the lambda parameter named
                // activity hides the property.
                this.activity?.onBackPressed()
            }

            titleBar?.updateRightImage(DrawableRes.title_right_icon) {
                activity.showTipFragment()
            }

            val picId = if (deviceInfo.isRouter) {
                DrawableRes.router_prepare_image
            } else {
                DrawableRes.ipc_prepare_image
            }

            activity.startImageAnimation(
                getMainScope(),
                binding?.deviceIv,
                binding?.indicatorIv,
                picId,
                binding?.stepIv,
                getTitleResId(DevAddStateHelper.getInstance().state.apStatus)
            )

            binding?.confirmBtn?.setOnClickListener {
                presenter?.onStop()
            }
            binding?.otherTv?.setOnClickListener {
                activity.showFailureFragment()
            }
        }

        updateViewVisibility()
        updateTitleText()

    }

    private fun updateViewVisibility() {
        // A special device takes precedence over a router. When the special device shows its
        // special tip layout, the router tip texts are never set.
        if (isSpecialDevice) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.specialTipLayout)
            TPViewUtils.setVisibility(View.GONE, binding?.tipTv)
        } else if (deviceInfo.isRouter) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.tipTv)
            TPViewUtils.setVisibility(View.GONE, binding?.specialTipLayout)
            TPViewUtils.setText(binding?.tipTv, getString(StringRes.router_prepare_tip))
            TPViewUtils.setText(binding?.subTipTv, getString(StringRes.router_prepare_sub_tip))
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.specialTipLayout)
            TPViewUtils.setVisibility(View.VISIBLE, binding?.tipTv)
        }
    }

    private fun updateTitleText() {
        if (deviceInfo.isRouter) {
            TPViewUtils.setText(binding?.confirmBtn, getString(StringRes.router_confirm_text))
            TPViewUtils.setText(binding?.otherTv, getString(StringRes.router_other_text))
        } else {
            TPViewUtils.setText(binding?.confirmBtn, getString(StringRes.prepare_confirm_text))
            TPViewUtils.setText(binding?.otherTv, getString(StringRes.prepare_other_text))
        }
    }

    private fun initData() {
        presenter = DeviceAddPresenter(this, deviceIndex)
        deviceInfo = DevAddStateHelper.getInstance().state
        // This flag is the one condition that selects the special tip layout in
        // updateViewVisibility.
        isSpecialDevice = deviceInfo.deviceType == 188
        // Writes to the shared state object, so other steps that read DevAddStateHelper see that
        // preparation was entered.
        deviceInfo.isPrepareEntered = true
    }

    private fun getTitleResId(connectType: Int): Int {
        // For example, apStatus 2 selects lan_ap_guide, and apStatus 4 falls through to 0.
        return if (connectType == 1) {
            DrawableRes.wan_ap_guide
        } else if (connectType == 2) {
            DrawableRes.lan_ap_guide
        } else if (connectType == 3) {
            DrawableRes.lan_direct_guide
        } else {
            0
        }
    }
}
