/*
 * Shows the robot's capture (photo) setting and its privacy policy entry, backed by a
 * fragment-scoped RobotStateViewModel. initData asks the view model to refresh its state, and
 * startObserve mirrors successState onto the capture switch. Tapping the switch opens the enable
 * dialog or the disable dialog, depending on the current successState. Confirming either dialog
 * calls setDustCollectEnabled with the new value. The policy row and the dialog's policy button
 * both open RobotCapturePrivacyPolicyActivity, and a return with request 3216 and resultCode 1
 * refreshes the state again.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tprobotimplmodule.ui.RobotCapturePrivacyPolicyActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.binding.device.RobotSettingCaptureBinding
import app.robot.RobotStateViewModel

class RobotSettingCaptureFragment :
    RobotSettingBaseVMFragment<RobotStateViewModel, RobotSettingCaptureBinding>(false),
    SettingItemView.OnItemViewClickListener{

    /**
     * 获取RobotStateViewModel对象
     *
     * @return RobotStateViewModel对象
     */
    override fun createViewModel(): RobotStateViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
        // the hosting activity or with sibling fragments.
        return ViewModelProvider(this).get(RobotStateViewModel::class.java)
    }

    /**
     * inflate布局
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingCaptureBinding {
        return RobotSettingCaptureBinding.inflate(inflater, container, false)
    }

    /**
     * 初始化标题栏
     */
    fun initTitleBar() {
        titleBar?.run {
            updateCenterText(
                getString(ResourceIds.capture_setting_title),
                true,
                ContextCompat.getColor(context, ColorRes.title_text),
                null
            )
        }
    }

    /**
     * 初始化设置项，设为默认值
     */
    fun initSettingItems() {
        binding?.run {
            // The switch starts off and stays off until successState delivers a value through the
            // observer in startObserve.
            itemCapture.setSingleLineWithSwitchStyle(false)
                .setOnItemViewClickListener(this@RobotSettingCaptureFragment)
            itemPrivacyPolicy.setSingleLineWithRightTextStyle("")
                .setOnItemViewClickListener(this@RobotSettingCaptureFragment)
        }
    }

    /**
     * 开启拍照功能对话框
     */
    fun showEnableCaptureDialog() {

        val dialog = TipsDialog.newInstance(
            getString(ResourceIds.capture_enable_dialog_title),
            getString(ResourceIds.capture_enable_dialog_content), false, false
        )
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // The numbers passed first to addButton (2 agree, 0 view policy, 1 cancel) are the same
        // values the click listener's when branches test. Cancel has no branch, so it only
        // dismisses the dialog.
        dialog.setButtonStyle(1)
            .addButton(
                2,
                getString(ResourceIds.capture_enable_agree),
                ColorRes.button_highlight
            )
            .addButton(
                0,
                getString(ResourceIds.capture_view_privacy_policy),
                ColorRes.title_text
            )
            .addButton(1, getString(ResourceIds.cancel), ColorRes.title_text)
            .setOnClickListener{ position, tipsDialog ->
                tipsDialog.dismiss()
                when (position) {
                    // 查看隐私政策
                    0 -> {
                        // From this dialog the policy screen is opened with the flags true and
                        // false. The policy row in onItemViewClicked passes false and the current
                        // state instead.
                        settingActivity?.let { activity ->
                            RobotCapturePrivacyPolicyActivity.start(activity,viewModel.devId,viewModel.channelId,viewModel.mapId,true,false,1)
                        }
                    }
                    // 开启拍照功能
                    2 -> {
                        // The success toast is shown right after the request is made; it does not
                        // wait for successState to change.
                        viewModel.setDustCollectEnabled(true)
                        showToast(getString(ResourceIds.capture_enabled_toast))
                    }
                }
            }
        // The dialog is shown only when fragmentManager is available; otherwise the tap has no
        // visible effect.
        fragmentManager?.let { dialog.show(it, TAG) }
    }

    /**
     * 关闭拍照功能对话框
     */
    fun showDisableCaptureDialog() {
        val dialog = TipsDialog.newInstance(
            getString(ResourceIds.capture_disable_dialog_title),
            null, false, false
        )
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Only the confirm button (2) turns capture off; cancel (1) just dismisses.
        dialog.addButton(2,getString(ResourceIds.confirm))
            .addButton(1, getString(ResourceIds.cancel))
            .setOnClickListener { position, tipsDialog ->
                tipsDialog.dismiss()
                // 执行确定关闭隐私状态操作
                if (position == 2) {
                    viewModel.setDustCollectEnabled(false)
                }
            }
        fragmentManager?.let { dialog.show(it, TAG) }
    }

    /**
     * 数据初始化
     */
    override fun initData() {
        viewModel.refreshState()
    }

    /**
     * 布局和视图初始化
     */
    override fun initView() {
        initTitleBar()
        initSettingItems()
    }

    /**
     * 设置项点击事件回调
     *
     * @param view 设置项
     */
    override fun onItemViewClicked(view: SettingItemView?) {
        if(view == binding?.itemPrivacyPolicy){
            // A successState that has not been set yet counts as false.
            val privacyState = viewModel.successState.value ?: false
            settingActivity?.let { activity ->
                RobotCapturePrivacyPolicyActivity.start(activity,viewModel.devId,viewModel.channelId,viewModel.mapId,false,privacyState,1)
            }
        }
    }

    /**
     * SettingItemView 开关类型设置项点击事件回调
     *
     * @param view 设置项
     */
    override fun onItemSwitchClicked(view: SettingItemView?) {
        if(view == binding?.itemCapture){
            val captureState = viewModel.successState.value ?: false
            // The dialog is chosen from the view model's state, not from the switch's drawn
            // position. A switch that has not yet received a value therefore leads to the enable
            // dialog.
            if(captureState){
                showDisableCaptureDialog()
            }else{
                showEnableCaptureDialog()
            }
        }
    }

    /**
     * activity backResult回调
     *
     * @param requestCode activity requestCode
     * @param resultCode activity resultCode
     * @param data intent data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refresh happens only when both resultCode is 1 and the request code is 3216; every
        // other result is ignored.
        if(resultCode == 1){
            if(requestCode == 3216){
                viewModel.refreshState()
            }
        }
    }

    /**
     * 开启viewModel.successState的observe
     */
    override fun startObserve() {
        super.startObserve()
        // The observer is bound to viewLifecycleOwner, so switch updates stop when the view is
        // destroyed, and they start again on the next view.
        viewModel.successState.observe(viewLifecycleOwner){ captureState ->
            binding?.itemCapture?.setSingleLineWithSwitchStyle(captureState)
        }
    }
}
