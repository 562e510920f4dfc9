/*
 * Shows one consumable's maintenance detail: image, description, remaining hours and progress,
 * plus buy, reset and clean actions that depend on the consumable type. Type, progress and used
 * minutes come from the fragment arguments, and with the refresh flag set the view model reloads
 * the maintenance bean, whose observer overwrites progress and usage for the current type. A reset
 * calls resetConsumable, directly for the dust box and after a confirm dialog otherwise. A zero
 * reset result restores full progress, sets the activity result and sends a type-specific robot
 * mode. A buy tap loads device settings, and the ready flag then triggers the shop jump.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import databinding.RobotSettingMaintainDetailBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.robot.RobotMaintainType
import app.robot.RobotMaintainViewModel
import robotpush.DeviceWakeUpType
import app.track.TrackProxy
import app.utils.CommonHelper
import com.jaltatia.tprobotimplmodule.bean.RobotMaintainBean
import com.jaltatia.tprobotimplmodule.ui.RobotMapBannerDetailActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat

/**
 * 维护详情页
 */
class RobotSettingMaintainDetailFragment : RobotSettingBaseVMFragment<RobotMaintainViewModel,RobotSettingMaintainDetailBinding>(false),
    View.OnClickListener{

    /**
     * Ordinal of RobotMaintainType, 0 without arguments; it selects texts, image, visible buttons
     * and which bean fields are read.
     */
    private var maintainType: Int = 0
    /**
     * Shown in tvProgress; set to 100 after a successful reset and to -1 for types the bean
     * handler does not list.
     */
    private var maintainProgress: Int = 0
    private var maintainUseMinute: Int = 0
    private var needRefresh: Boolean = false

    override fun isTitleBarEnabled(): Boolean{
        return false
    }

    override fun setResultRefresh() {

    }

    override fun initData() {
        val bundle = arguments
        if (bundle != null) {
            maintainType = bundle.getInt("extra_maintain_type")
            maintainProgress = bundle.getInt("extra_maintain_progress")
            maintainUseMinute = bundle.getInt("extra_maintain_use_minute")
            needRefresh = bundle.getBoolean("extra_maintain_need_refresh",false)
        }
        // The bean is reloaded only on request; until it emits, the argument values are displayed.
        if (needRefresh) viewModel.refreshMaintainBean(true)
    }

    override fun initView() {
        val type= RobotMaintainType.fromOrdinal(maintainType)
        updateTitle(type)
        setupClickListeners()

        binding?.run {
            ivConsumableImg.setImageResource(type.imageRes)
            refreshProgressText()
            tvConsumableDescription.setText(getString(type.descriptionRes,type.lifeHours))

            // Only the bag and dust-box types change button visibility here, and other types keep
            // the layout defaults. The dust-box warning and cleaned button appear only while the
            // bean says the box needs cleaning.
            when(maintainType){
                RobotMaintainType.COD_BAG.ordinal-> {
                    TPViewUtils.setVisibility(View.VISIBLE,tvConsumablePurchase)
                    TPViewUtils.setVisibility(View.GONE,tvConsumableBuy, tvConsumableDustBox,tvCleanTips)
                }
                RobotMaintainType.DUST_BOX.ordinal-> {
                    TPViewUtils.setVisibility(View.VISIBLE,tvConsumableClean)
                    TPViewUtils.setText(tvConsumableClean,getString(StringRes.robot_setting_mock))
                    TPViewUtils.setVisibility(View.GONE,tvConsumableBuy,tvCleanTips)
                    TPViewUtils.setVisibility(if (viewModel.queryMaintainBean().dustBoxNeedClean) View.VISIBLE else View.GONE,tvCleanWarn,tvConsumableDustBox)
                    tvConsumableDustBox.text=getString(StringRes.robot_setting_button_cleaned)
                }
            }
        }
    }

    override fun createViewModel(): RobotMaintainViewModel {
        return ViewModelProvider(this)[RobotMaintainViewModel::class.java]
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RobotSettingMaintainDetailBinding {
        return RobotSettingMaintainDetailBinding.inflate(inflater,container,false)
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getResetResult().observe(viewLifecycleOwner) {
            onResetResultChanged(it)
        }
        viewModel.getMaintainBean().observe(viewLifecycleOwner) {
            onMaintainBeanChanged(it)
        }
        viewModel.getDeviceSettingReady().observe(viewLifecycleOwner) {
            onRefreshFlagChanged(it)
        }
    }

    private fun onRefreshFlagChanged(refresh: Boolean) {
        // Acts only on true; false emissions leave the page unchanged.
        if (refresh) {
            CommonHelper.jumpToShopIfDefaultBrand(settingActivity,viewModel.getDeviceInfo())
        }
    }

    private fun onMaintainBeanChanged( maintainBean: RobotMaintainBean) {
        // The dust box only toggles its warning and keeps its previous numbers. Any unlisted type,
        // such as COD_BAG, gets -1 for both, which shows -1 progress and, since -1 / 60 is 0 in
        // integer division, the full lifeHours.
        when {
            maintainType == RobotMaintainType.HEPA_CLEAN.ordinal -> {
                maintainProgress = maintainBean.hepaClean
                maintainUseMinute = maintainBean.hepaCleanUsage
            }
            maintainType == RobotMaintainType.SIDE_BRUSH.ordinal -> {
                maintainProgress = maintainBean.sideBrush
                maintainUseMinute = maintainBean.sideBrushUsage
            }
            maintainType == RobotMaintainType.MOP.ordinal -> {
                maintainProgress = maintainBean.mopClean
                maintainUseMinute = maintainBean.mopCleanUsage
            }
            maintainType == RobotMaintainType.DUST_BOX.ordinal-> {
                TPViewUtils.setVisibility(if (maintainBean.dustBoxNeedClean) View.VISIBLE else View.GONE,binding?.tvCleanWarn,binding?.tvConsumableDustBox)
            } else -> {
                maintainProgress = -1
                maintainUseMinute = -1
            }
        }
        refreshProgressText()
    }

    private fun onResetResultChanged( result: Int?) {
        // Only result 0 counts as success; null or any other value changes nothing.
        if (result == 0) {
            maintainProgress = 100
            maintainUseMinute = 0
            refreshProgressText()
            showToast(getString(StringRes.robot_setting_reset_success))
            // Sets the hosting activity's result to RESULT_FIRST_USER so its caller can see that a
            // reset happened.
            settingActivity?.setResult(Activity.RESULT_FIRST_USER)
            // Each of the three wear parts sends its own mode code to the robot, while the dust
            // box hides its warning and cleaned button instead.
            when {
                maintainType == RobotMaintainType.HEPA_CLEAN.ordinal -> {
                    viewModel.setRobotMode(48)
                }
                maintainType == RobotMaintainType.SIDE_BRUSH.ordinal -> {
                    viewModel.setRobotMode(47)
                }
                maintainType == RobotMaintainType.MOP.ordinal -> {
                    viewModel.setRobotMode(141)
                }
                maintainType == RobotMaintainType.DUST_BOX.ordinal-> {
                    TPViewUtils.setVisibility(View.GONE,binding?.tvCleanWarn,binding?.tvConsumableDustBox)
                }
            }
        }
    }

    private fun setupClickListeners() {
        binding?.run {
            // All four action views share onClick, which dispatches by view identity.
            TPViewUtils.setOnClickListenerTo(this@RobotSettingMaintainDetailFragment,
                tvConsumableDustBox,tvConsumablePurchase,tvConsumableBuy,tvConsumableClean
            )
        }
    }

    private fun updateTitle(type:RobotMaintainType) {
        // If the title bar's context is null the method returns here, and the divider stays as it
        // was.
        titleBar?.updateCenterText(
            getString(type.titleRes),
            ContextCompat.getColor(titleBar?.context ?: return, ColorRes.title_bar_text)
        )
        titleBar?.updateDividerVisibility(View.GONE)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        binding?.run {
            when (v) {
                tvConsumableBuy,tvConsumablePurchase -> {
                    // Buy and purchase share one path. A type without purchaseId does nothing;
                    // otherwise its id as Int goes to loadDeviceSetting, and the ready flag
                    // observed in startObserve does the rest.
                    val typeId = RobotMaintainType.fromOrdinal(maintainType).purchaseId
                    if (typeId != null) {
                        val typeIndex = typeId.toInt()
                        viewModel.loadDeviceSetting(typeIndex)
                    }
                }
                tvConsumableDustBox->{
                    onResetClicked()
                }
                tvConsumableClean->{
                    // Opens the map banner detail for this device's ids; the tap is dropped if the
                    // fragment has no activity.
                    RobotMapBannerDetailActivity.startFromFragment(
                        activity?:return,
                        this@RobotSettingMaintainDetailFragment,viewModel.devId,
                        viewModel.channelId,viewModel.mapId,
                        DeviceWakeUpType.defaultJumpTo()
                    )
                }
            }
        }
    }

    private fun onResetClicked() {
        // The dust box resets without confirmation; every other type asks first.
        if (maintainType == RobotMaintainType.DUST_BOX.ordinal) {
            viewModel.resetConsumable( maintainType)
        } else {
            showResetConfirmDialog()
        }
    }

    private fun showResetConfirmDialog() {
        val tipsDialog: TipsDialog =
            TipsDialog.newInstance(getString(StringRes.robot_setting_dialog_title), "", false, false)
        tipsDialog.setTitleTextStyle(Typeface.DEFAULT)
        // handleResetDialogButton treats button 2 as reset and any other button, including 1 for
        // cancel, as dismiss only.
        tipsDialog.addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.common_reset))
            .setOnClickListener(TipsDialog.TipsDialogOnClickListener { which, dialog ->
                handleResetDialogButton(which, dialog)
            })
        val activity: FragmentActivity? = settingActivity
        // Without the setting activity the dialog is never shown, and the tap has no effect.
        if (activity!= null) {
            val supportFragmentManager = activity.supportFragmentManager
            if (supportFragmentManager != null) {
                tipsDialog.show(supportFragmentManager,TAG)
            }
        }

    }

    private fun handleResetDialogButton(which: Int, dialog: TipsDialog) {
        dialog.dismiss()
        if (which == 2) {
            viewModel.resetConsumable( maintainType)
        }
    }

    private fun refreshProgressText() {
        // Remaining hours are lifeHours minus whole hours used, by integer division: lifeHours 150
        // and 125 minutes give 150 - 2 = 148, and after a reset (0 minutes) the full lifeHours.
        TPViewUtils.setText(binding?.tvCleanHour,getString(StringRes.robot_setting_remaining_hours, RobotMaintainType.fromOrdinal(maintainType).lifeHours - (maintainUseMinute / 60)))
        TPViewUtils.setText(binding?.tvProgress,getString(StringRes.robot_setting_progress, maintainProgress))
    }

    companion object

}
