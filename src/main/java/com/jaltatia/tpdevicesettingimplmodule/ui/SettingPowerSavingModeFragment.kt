/*
 * Power-saving screen with a single switch row bound to the eco-mode flag of EcoModeViewModel.
 * initData loads the state. startObserve pushes each non-null value into the switch. A tap on the
 * switch asks the view model for the opposite of the current LiveData value, so the switch only
 * redraws once the observer receives the new value.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.uifoundation.view.SettingItemView
import com.melsaro.ipc.R.string as StringRes
import databinding.PowerSavingBinding
import devicesetting.viewmodel.EcoModeViewModel

class SettingPowerSavingModeFragment : BaseDeviceDetailSettingVMFragment<EcoModeViewModel, PowerSavingBinding>(false),
    SettingItemView.OnItemViewClickListener {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): PowerSavingBinding {
        return PowerSavingBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): EcoModeViewModel {
        return ViewModelProvider(this)[EcoModeViewModel::class.java]
    }

    override fun initData() {
        viewModel.loadEcoModeState()
    }

    override fun initView() {
        initTitleBar()
        initSwitchItem()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getEcoModeEnabled().observe(viewLifecycleOwner, Observer { enable ->
            onEcoModeChanged(enable)
        })
    }

    /**
     * 点击返回的方法
     */
    fun onBackClicked(view: View) {
        settingActivity?.finish()
    }

    private fun onEcoModeChanged(enable: Boolean?) {
        // A null value is ignored, so the switch keeps whatever it last showed.
        if (enable == null) return
        binding?.switchItem?.updateSwitchStatus(enable)
    }

    private fun initSwitchItem(){
        binding?.switchItem?.apply {
            val dc = SettingManagerContext.displayConfigInfo
            // The switch style gets true only when the display config exists and its
            // getECOModeEnable returns true; a null config gives false. The click listener is
            // attached only when the style call returns a non-null item.
            setTwoLineWithSwitchStyle(dc?.getECOModeEnable() == true)?.setOnItemViewClickListener(this@SettingPowerSavingModeFragment)
        }
    }
    private fun initTitleBar(){
        titleBar.apply {
            updateLeftImage{ onBackClicked(it) }
            updateCenterText(getString(StringRes.power_saving_mode))
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView) {

    }

    override fun onItemSwitchClicked(itemView: SettingItemView) {
        if (itemView == binding?.switchItem) {
            // Null or false requests true, and true requests false. The request reads the LiveData
            // and not the switch widget, so the two can't disagree.
            viewModel.setEcoMode(viewModel.getEcoModeEnabled().value != true)
        }
    }
}
