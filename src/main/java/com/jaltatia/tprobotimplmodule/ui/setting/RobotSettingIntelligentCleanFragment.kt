/*
 * Shows the robot's smart-cleaning switches in two groups, corner cleaning (corner detail,
 * intelligent resweep, dust detect) and carpet mode (avoid, pressurize, mop raise). initData asks
 * the view model for robot status. initView styles each SettingItemView, makes this fragment its
 * listener and hides every row and header the robot's capability lacks. startObserve ties each of
 * the six LiveData flags to its switch. A switch tap sends the negated LiveData value back to the
 * view model, so switches are redrawn only by the observers. Turning carpet avoid on also hides
 * the pressurize and mop-raise rows.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.RobotSettingIntelligentCleanBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import robotsetting.RobotControlViewModel
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat

/**
 * Listener of all six rows, so a single onItemSwitchClicked dispatches by row identity.
 */
class RobotSettingIntelligentCleanFragment :
    RobotSettingBaseVMFragment<RobotControlViewModel, RobotSettingIntelligentCleanBinding>(false),
SettingItemView.OnItemViewClickListener{

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    override fun initData() {
        // The fetched values reach the switches only through the LiveData observed in
        // startObserve.
        viewModel.fetchRobotStatus()
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingIntelligentCleanBinding {
        return RobotSettingIntelligentCleanBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotControlViewModel {
        return ViewModelProvider(this)[RobotControlViewModel::class.java]
    }

    override fun initView() {

        setupTitleBar()
        bindCornerCleanSettings()
        bindCarpetSettings()

    }

    private fun setupTitleBar() {
        // The safe call skips everything when titleBar is null, and the elvis return abandons the
        // update if its context is null.
        titleBar?.updateCenterText(
            getString(StringRes.intelligent_cleaning),
            true,
            ContextCompat.getColor(titleBar?.context ?: return, ColorRes.title_bar_text),
            null
        )
    }

    /**
     * 绑定拐角清扫设置
     */
    private fun bindCornerCleanSettings() {
        // Nothing happens without a binding; inside run the rows are binding properties, so the
        // fragment must be named as this@RobotSettingIntelligentCleanFragment to pass it as
        // listener.
        binding?.run {

            // Taps on each row arrive in onItemViewClicked or onItemSwitchClicked below.
            settivCornerDetail.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingIntelligentCleanFragment)
            settivIntelligentResweep.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingIntelligentCleanFragment)
            settivDustDetect.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingIntelligentCleanFragment)

            // Capability is read once while the view is built, so these corner rows keep the
            // visibility set here.
            val capability = viewModel.robotControlCapability
            // The header shows if at least one of the three rows is supported; for a robot
            // supporting only dust detect, tvCornerClean and settivDustDetect show and the other
            // two rows are GONE.
            TPViewUtils.setVisibility(if (capability.isSupportCornerDetailClean||capability.isSupportIntelligentResweep||capability.isSupportDustDetect) View.VISIBLE else View.GONE,tvCornerClean)
            TPViewUtils.setVisibility(if (capability.isSupportCornerDetailClean) View.VISIBLE else View.GONE,settivCornerDetail)
            TPViewUtils.setVisibility(if (capability.isSupportIntelligentResweep) View.VISIBLE else View.GONE,settivIntelligentResweep)
            TPViewUtils.setVisibility(if (capability.isSupportDustDetect) View.VISIBLE else View.GONE,settivDustDetect)

        }
    }

    /**
     * 绑定地毯模式设置
     */
    private fun bindCarpetSettings() {
        binding?.run {
            settivCarpetAvoid.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingIntelligentCleanFragment)
            robotSettingCarpetPressurizeItem.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingIntelligentCleanFragment)
            robotSettingCarpetMopRaiseItem.setTwoLineWithSwitchStyle(false).setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingIntelligentCleanFragment)

            val capability = viewModel.robotControlCapability
            // Both the header text and the card hide when none of the three carpet features is
            // supported, so no empty card appears.
            TPViewUtils.setVisibility(if (capability.isSupportCarpetAvoid||capability.isSupportCarpetPressurize||capability.isSupportCarpetMopRaise) View.VISIBLE else View.GONE,tvCarpetMode,cardCarpetMode)
            // The pressurize and mop-raise states set here can later be overridden by
            // bindCarpetAvoidSwitch.
            TPViewUtils.setVisibility(if (capability.isSupportCarpetAvoid) View.VISIBLE else View.GONE,settivCarpetAvoid)
            TPViewUtils.setVisibility(if (capability.isSupportCarpetPressurize) View.VISIBLE else View.GONE,robotSettingCarpetPressurizeItem)
            TPViewUtils.setVisibility(if (capability.isSupportCarpetMopRaise) View.VISIBLE else View.GONE,robotSettingCarpetMopRaiseItem)


        }
    }

    override fun startObserve() {
        super.startObserve()
        // Inside run, this is the binding present at registration, and every observer writes to
        // that binding; nothing is observed if the binding is null.
        binding?.run {

            viewModel.cornerDetailCleanEnabled.observe(viewLifecycleOwner) {
                bindCornerDetailSwitch(this,it)
            }
            viewModel.intelligentResweepEnabled.observe(viewLifecycleOwner) {
                bindIntelligentResweepSwitch(this,it)
            }
            viewModel.dustDetectModeEnabled.observe(viewLifecycleOwner) {
                bindDustDetectSwitch(this,it)
            }
            viewModel.carpetAvoidEnabled.observe(viewLifecycleOwner) {
                // This handler also needs the view model's capability, so the fragment is passed
                // alongside the binding.
                bindCarpetAvoidSwitch(this@RobotSettingIntelligentCleanFragment,this,it)
            }
            viewModel.carpetPressurizeEnabled.observe(viewLifecycleOwner) {
                bindCarpetPressurizeSwitch(this,it)
            }
            viewModel.carpetMopRaiseEnabled.observe(viewLifecycleOwner) {
                bindCarpetMopRaiseSwitch(this,it)
            }
        }
    }

    /**
     * 更新拐角清扫详细开关状态
     */
    private fun bindCornerDetailSwitch(
        viewBinding: RobotSettingIntelligentCleanBinding,
        enabled: Boolean,
    ) {
        viewBinding.run {
            // initSwitchStatus shows the view model's value; a tap does not flip the switch
            // itself, see onItemSwitchClicked.
            settivCornerDetail.initSwitchStatus(enabled)
        }
    }

    /**
     * 更新智能重扫开关状态
     */
    private fun bindIntelligentResweepSwitch(
        viewBinding: RobotSettingIntelligentCleanBinding,
        enabled: Boolean,
    ) {
        viewBinding.run {
            settivIntelligentResweep.initSwitchStatus(enabled)
        }
    }

    /**
     * 更新灰尘检测开关状态
     */
    private fun bindDustDetectSwitch(viewBinding: RobotSettingIntelligentCleanBinding, enabled: Boolean) {
       viewBinding.run {
           settivDustDetect.initSwitchStatus(enabled)
       }
    }

    /**
     * 更新地毯规避开关状态；开启时隐藏地毯加压与抬拖项
     */
    private fun bindCarpetAvoidSwitch(fragment: RobotSettingIntelligentCleanFragment, viewBinding: RobotSettingIntelligentCleanBinding?, enabled: Boolean) {
        // Capability limits which rows this handler may show again, so an unsupported row stays
        // GONE even with avoid off.
        val viewModel=fragment.viewModel
        val capability = viewModel.robotControlCapability
        viewBinding?.run {
            settivCarpetAvoid.initSwitchStatus(enabled)
            if (capability.isSupportCarpetPressurize){
                // With pressurize supported, avoid on gives GONE and avoid off gives VISIBLE;
                // without the capability check, turning avoid off would reveal an unsupported row.
                robotSettingCarpetPressurizeItem.visibility =if (enabled) View.GONE else View.VISIBLE
            }
            if (capability.isSupportCarpetMopRaise){
                robotSettingCarpetMopRaiseItem.visibility =if (enabled) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * 更新地毯加压开关状态
     */
    private fun bindCarpetPressurizeSwitch(viewBinding: RobotSettingIntelligentCleanBinding, enabled: Boolean) {
        viewBinding.run {
            robotSettingCarpetPressurizeItem.initSwitchStatus(enabled)
        }
    }

    /**
     * 更新地毯抬拖开关状态
     */
    private fun bindCarpetMopRaiseSwitch(viewBinding: RobotSettingIntelligentCleanBinding, enabled: Boolean) {
        viewBinding.run {
            robotSettingCarpetMopRaiseItem.initSwitchStatus(enabled)
        }
    }

    override fun onItemViewClicked(itemView: SettingItemView) {
    }

    /**
     * Toggles the tapped row by sending the negation of its LiveData value; a value not yet loaded
     * counts as false, so a tap before any status arrives requests true.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView) {
        binding?.run {
            if (itemView == settivCornerDetail) {
                val currentState = viewModel.cornerDetailCleanEnabled.value ?: false
                viewModel.setCornerDetailClean(!currentState)
            }else if (itemView == settivIntelligentResweep){
                val currentState = viewModel.intelligentResweepEnabled.value ?: false
                viewModel.setIntelligentResweep(!currentState)
            }else if (itemView == settivDustDetect){
                val currentState = viewModel.dustDetectModeEnabled.value ?: false
                viewModel.setDustDetectMode(!currentState)
            }else if (itemView == settivCarpetAvoid){
                val currentState = viewModel.carpetAvoidEnabled.value ?: false
                viewModel.setCarpetAvoid(!currentState)
            }else if (itemView == robotSettingCarpetPressurizeItem){
                val currentState = viewModel.carpetPressurizeEnabled.value ?: false
                viewModel.setCarpetPressurize(!currentState)
            }else if (itemView == robotSettingCarpetMopRaiseItem){
                val currentState = viewModel.carpetMopRaiseEnabled.value ?: false
                viewModel.setCarpetMopRaise(!currentState)
            }
        }
    }
}
