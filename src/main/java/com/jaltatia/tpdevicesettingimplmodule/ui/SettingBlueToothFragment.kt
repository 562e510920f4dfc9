/*
 * Shows and toggles a device's Bluetooth setting through a fragment-scoped BlueToothViewModel. The
 * fragment copies the channel id, list type and last request time from the settings activity into
 * the ViewModel and asks it for Bluetooth info. It then renders four LiveData streams: loading and
 * toast state, Bluetooth info, connection status and switch result. The bluetoothEnable field is
 * the only local copy of the switch state. It is set from loaded info, flipped before a switch
 * request and flipped back when the switch result is false.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.BaseViewModel2
import app.binding5.FragmentSettingBlueToothBinding
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothConnectInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfo
import com.jaltatia.uifoundation.view.SettingItemView
import devicesetting.viewmodel.BlueToothViewModel

class SettingBlueToothFragment : BaseModifyDeviceSettingInfoFragment<FragmentSettingBlueToothBinding>(),
    SettingItemView.OnItemViewClickListener {
    private var viewModel: BlueToothViewModel? = null
    /**
     * Starts false, so the switch is first drawn off until info arrives. onMyResume reads it to
     * decide whether the full info is reloaded.
     */
    private var bluetoothEnable: Boolean = false

    override fun onMyResume() {
        super.onMyResume()
        viewModel?.requestConnectStatus()
        // When enabled, only the connection status is refreshed. When disabled, the full info is
        // reloaded too, which also re-inits the switch and subtitle.
        if (!bluetoothEnable) {
            viewModel?.requestBluetoothInfo()
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSettingBlueToothBinding.inflate(layoutInflater, container, false)

    fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.bluetoothSettingTitle))
        titleBar.updateLeftImage(ResourceIds.backIcon) { onBackClicked() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel must exist before initData and startObserve run, because both reach it
        // through this nullable field.
        viewModel = ViewModelProvider(this).get(BlueToothViewModel::class.java)
        initData()
        initView()
        startObserve()
    }

    private fun initData() {
        viewModel?.apply {
            // These parameters are set before requestBluetoothInfo so that the first load uses the
            // activity's channel and list type.
            setLastRequestTime(settingActivity.getLastRequestTime())
            setChannelId(settingActivity.getChannelId())
            setListType(settingActivity.getListType())
            requestBluetoothInfo()
        }
    }

    private fun initView() {
        initTitleBar()
        binding?.bluetoothItem?.apply {
            // The switch is drawn from bluetoothEnable, which is still false at this point.
            // updateSubTitle later re-inits the switch from the loaded info.
            setOnItemViewClickListener(this@SettingBlueToothFragment)?.setSingleLineWithSwitchStyle(bluetoothEnable)
        }
    }

    private fun startObserve() {
        // Observers are bound to the view lifecycle, so they stop delivering once the fragment's
        // view is destroyed.
        viewModel?.uiState?.observe(viewLifecycleOwner) {
            handleLoadingState(it)
        }
        viewModel?.getBluetoothInfo()?.observe(viewLifecycleOwner) {
            updateBluetoothInfo(it)
        }
        viewModel?.getConnectInfo()?.observe(viewLifecycleOwner) {
            updateConnectInfo(it)
        }

        viewModel?.getSwitchResult()?.observe(viewLifecycleOwner) {
            updateSwitchState(it)
        }
    }

    private fun handleLoadingState(uiModel: BaseViewModel2.BaseUIModel) {
        uiModel.getShowLoadingMsg()?.let { showLoading(it) }
        if (uiModel.isDismissLoading()) dismissLoading()
        uiModel.getShowToastMsg()?.let { showToast(it) }
    }

    private fun updateBluetoothInfo(bluetoothInfo: BlueToothInfo) {
        // updateSubTitle runs before the field is assigned, so it takes the switch state from the
        // info rather than from the field.
        updateSubTitle(bluetoothInfo.enable, bluetoothInfo.name)
        bluetoothEnable = bluetoothInfo.enable
        if (bluetoothInfo.enable)
            binding?.bluetoothStatusTv?.apply {
                visibility = View.VISIBLE
                text = getString(StringRes.bluetoothEnabledTip)
            }
        else binding?.bluetoothStatusTv?.visibility = View.GONE
    }

    /**
     * Only status 1 changes the view. Any other value, or null, leaves the text as
     * updateBluetoothInfo set it.
     */
    private fun updateConnectInfo(connectInfo: BlueToothConnectInfo) {
        connectInfo.status?.let {
            // 1: a device is connected
            if (it == 1) {
                binding?.bluetoothStatusTv?.visibility = View.VISIBLE
                binding?.bluetoothStatusTv?.text = getString(StringRes.bluetoothConnectedTip, connectInfo.getName())
            }
        }
    }

    /**
     * True means the request succeeded, so the widget is redrawn from the already flipped flag.
     * For example, a flag of false flips to true on click. A true result then shows the enabled
     * tip, while a false result sets the flag back to false and leaves the widget untouched.
     */
    private fun updateSwitchState(switchState: Boolean) {
        if (switchState) {
            binding?.bluetoothItem?.updateSwitchStatus(bluetoothEnable)
            if (bluetoothEnable)
                binding?.bluetoothStatusTv?.apply {
                    visibility = View.VISIBLE
                    text = getString(StringRes.bluetoothEnabledTip)
                }
            else binding?.bluetoothStatusTv?.visibility = View.GONE
        } else {
            bluetoothEnable = bluetoothEnable.not()
        }
    }

    private fun updateSubTitle(isOpen: Boolean, bluetoothName: String?) {
        binding?.bluetoothItem?.setSubTitleTvVisible(true)?.updateSubTitleTv(
            getString(
                StringRes.bluetoothNameSubtitle,
                bluetoothName
            )
        )?.initSwitchStatus(isOpen)
    }

    private fun onBackClicked() {
        settingActivity.finish()
    }

    /**
     * Row clicks do nothing; only the switch is handled.
     */
    override fun onItemViewClicked(view: SettingItemView?) { }

    override fun onItemSwitchClicked(view: SettingItemView?) {
        if (view == binding?.bluetoothItem) {
            // The flag flips before the request. The widget is redrawn from it only when the
            // switch result is true; a false result flips the flag back.
            bluetoothEnable = bluetoothEnable.not()
            viewModel?.setBluetoothEnable(bluetoothEnable)
        }
    }
}
