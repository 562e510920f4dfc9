/*
 * Shows and edits a device's call notification settings, with a mesh-call variant chosen by
 * deviceForSetting.isSupportMeshCallWechatCall that changes the title, texts, image and which
 * layouts show. initView sets up the views once, and onResume asks the view model for fresh state:
 * the third call config in mesh mode, the enabled flag otherwise. The LiveData observers in
 * startObserve then drive the switch, layout visibility, option arrows and alias. Clicks on items,
 * dialogs and the description link turn into view model calls. When mini program info arrives,
 * launchMiniProgram opens WeChat.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.graphics.Typeface
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.binding5.ScrollSettingBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.utils.CommonHelper
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.DoorbellWechatCallViewModel

/**
 * Registers itself as the click listener of the setting items, so their switch and row taps come
 * back to onItemSwitchClicked and onItemViewClicked.
 */
class SettingCallNotificationFragment : BaseDeviceDetailSettingVMFragment<DoorbellWechatCallViewModel, ScrollSettingBinding>(false),
    SettingItemView.OnItemViewClickListener {

    companion object {}

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ScrollSettingBinding {
        return ScrollSettingBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DoorbellWechatCallViewModel {
        return ViewModelProvider(this).get(DoorbellWechatCallViewModel::class.java)
    }

    override fun initData() {}

    override fun initView() {
        initTopBar()
        initSwitchItem()
        initItemViews()
    }

    fun initTopBar() {
        val titleText = if (deviceForSetting.isSupportMeshCallWechatCall)
            getString(StringRes.meshCallTitle)
        else getString(StringRes.callNotificationTitle)
        titleBar.updateCenterText(titleText)
        titleBar.updateLeftImage(ResourceIds.backIcon) {
            onBackPressed()
        }
    }

    fun initSwitchItem() {
        binding?.secondSettingItem?.apply {
            // The switch row only exists in non-mesh mode; mesh mode picks an option with the
            // first and fourth items instead.
            TPViewUtils.setVisibility(
                if (deviceForSetting.isSupportMeshCallWechatCall) View.GONE
                else View.VISIBLE,
                this
            )
            setOnItemViewClickListener(this@SettingCallNotificationFragment)
            setSingleLineWithSwitchStyle()
        }
    }

    fun initItemViews() {
        // The first and fourth items start with blank right text and a hidden arrow; the
        // getWechatCallConfig observer later shows the arrow on whichever option is active.
        binding?.firstSettingItem?.setOnItemViewClickListener(this)
            ?.setTwoLineWithRightTextStyle("")
            ?.updateRightNextIv(ResourceIds.rightNextIcon)
            ?.setRightNextIvVisible(false)
        binding?.fourthSettingItem?.setOnItemViewClickListener(this)
            ?.setTwoLineWithRightTextStyle("")
            ?.updateRightNextIv(ResourceIds.rightNextIcon)
            ?.setRightNextIvVisible(false)
        binding?.thirdSettingItem?.setOnItemViewClickListener(this)

        // Part of the description becomes a link whose tap calls fetchMiniProgramInfo; the result
        // reaches launchMiniProgram through the getMiniProgramInfo observer.
        binding?.descriptionText?.let { tv ->
            tv.text = StringUtils.setClickString(
                object: ClickableSpan() {
                    override fun onClick(widget: View) {
                        viewModel.fetchMiniProgramInfo()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Keeps the link coloured but not underlined.
                        ds.isUnderlineText = false
                    }
                }, StringRes.callNotificationTip, StringRes.callNotificationTipLink, tv.context, ColorRes.themeAccent, null)
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            tv.movementMethod = LinkMovementMethod.getInstance()
        }
        // Mesh mode swaps subtitles and the image, shows firstLayout, and hides secondLayout and
        // titleText.
        if (deviceForSetting.isSupportMeshCallWechatCall) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.firstLayout)
            TPViewUtils.setVisibility(View.GONE, binding?.secondLayout, binding?.titleText)
            binding?.firstSettingItem?.updateSubTitleTv(getString(StringRes.meshFirstItemSubtitle))
            binding?.fourthSettingItem?.updateSubTitleTv(getString(StringRes.meshFourthItemSubtitle))
            // After the image swap, firstLayout gets a 16dp top margin, applied only when its
            // layout params are MarginLayoutParams; the cast fails quietly otherwise.
            TPViewUtils.setImageSource(binding?.iconImage, ResourceIds.meshCallImage)
            ((binding?.firstLayout)?.layoutParams
                    as? ViewGroup.MarginLayoutParams)?.topMargin = TPScreenUtils.dp2px(16)
        }
    }

    fun handleSwitchToggle() {
        // A null value counts as off, so the switch turns the feature on at once; turning it off
        // first needs confirmation.
        if (viewModel.getEnabled().value == true) {
            showDisableDialog()
        } else {
            viewModel.updateCallEnabled(true)
        }
    }

    fun showDisableDialog() {
        // Button 1 is cancel and button 2 confirms; only 2 disables the feature, and either one
        // dismisses the dialog.
        val dialog = TipsDialog.newInstance(
            getString(StringRes.disableCallTitle),
            "",
            false,
            false
        )
            .addButton(1, getString(StringRes.cancel))
            .addButton(2, getString(StringRes.confirmDisable))
            .setOnClickListener { id, dialog ->
                if (id == 2) {
                    viewModel.updateCallEnabled(false)
                }
                dialog.dismiss()
            }
        dialog.show(childFragmentManager)
    }

    fun showUnbindDialog() {
        // The message depends on mesh mode; confirming with button 2 calls requestBindWechat, and
        // both buttons close the dialog.
        val dialog = TipsDialog.newInstance(
            getString(StringRes.unbindTitle),
            getString(if (deviceForSetting.isSupportMeshCallWechatCall)
                StringRes.unbindMeshMessage else StringRes.unbindMessage),
            false,
            false
        )
            .addButton(1, getString(StringRes.cancel))
            .addButton(
                2,
                getString(StringRes.unbindConfirm),
                ColorRes.themeAccent,
                Typeface.defaultFromStyle(Typeface.BOLD)
            )
            .setOnClickListener { id, dialog ->
                if (id == 2) {
                    viewModel.requestBindWechat()
                }
                dialog.dismiss()
            }
        dialog.show(childFragmentManager)
    }

    fun showEnableDialog() {
        // Opened when getAlarmEnabled emits true; confirming fetches mini program info, which
        // leads on to a mini program launch.
        val dialog = TipsDialog.newInstance(
            getString(StringRes.enableTitle), "", false, false
        )
            .addButton(1, getString(StringRes.cancel))
            .addButton(2, getString(StringRes.enableConfirm),
                ColorRes.themeAccent, Typeface.defaultFromStyle(Typeface.BOLD)
            )
            .setOnClickListener { id, dialog ->
                if (id == 2) {
                    viewModel.fetchMiniProgramInfo()
                }
                dialog.dismiss()
            }
        dialog.show(childFragmentManager)
    }

    fun launchMiniProgram(path: String, type: Int) {
        // The query is appended straight after path, and negative channel IDs are clamped to 0;
        // for example, path "p?", channel -1 and device "D" give "p?channelId=0&devId=D".
        val realPath = "$path" +
                "channelId=${deviceForSetting.getChannelID().coerceAtLeast(0)}" +
                "&devId=${deviceForSetting.getCloudDeviceID()}"
        // Only mini program types 0 and 2 are launched
        when (type) {
            0, 2 -> {
                // If WeChat is missing, a toast is shown and nothing is launched.
                if (CommonHelper.isWeChatInstalled()) {
                    CommonHelper.launchMiniProgram(context, "", realPath, type)
                } else {
                    showToast(getString(StringRes.wechatNotInstalled))
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Sets RESULT_FIRST_USER and finishes the host activity before the base handling runs.
        activity?.run {
            setResult(Activity.RESULT_FIRST_USER)
            finish()
        }
        return super.onBackPressed()
    }

    override fun onItemSwitchClicked(item: SettingItemView?) {
        // Only the second item's switch is acted on; switch events from other items are ignored.
        if (item == binding?.secondSettingItem) {
            handleSwitchToggle()
        }
    }

    override fun onItemViewClicked(item: SettingItemView?) {
        // In mesh mode the first item applies false and the fourth applies true, matching the
        // arrow logic in the config observer; the third item opens the unbind dialog.
        when (item) {
            binding?.firstSettingItem -> {
                viewModel.applyCallEnabled(false)
            }
            binding?.fourthSettingItem -> {
                viewModel.applyCallEnabled(true)
            }
            binding?.thirdSettingItem -> {
                showUnbindDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen refreshes after returning from WeChat or elsewhere.
        if (deviceForSetting.isSupportMeshCallWechatCall)
            viewModel.fetchThirdCallConfig()
        else viewModel.fetchCallEnabled()
    }

    override fun startObserve() {
        super.startObserve()
        // Keeps the switch in sync with the enabled state; the LiveData value is used as a plain
        // Boolean here.
        viewModel.getEnabled().observe(viewLifecycleOwner) {
            binding?.secondSettingItem?.updateSwitchStatus(it)
            if (it) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.secondLayout, binding?.firstLayout)
            } else {
                // Turning off also hides settingItemLayout, but turning on does not show it again;
                // only the config observer shows it, and only when the config is enabled.
                TPViewUtils.setVisibility(View.GONE, binding?.secondLayout, binding?.firstLayout, binding?.settingItemLayout)
            }
        }
        // Each config update refreshes the arrows, the visibility of the third item and
        // settingItemLayout, and the alias shown on the third item.
        viewModel.getWechatCallConfig().observe(viewLifecycleOwner) {
            // The next arrow marks the active option: on fourthSettingItem (which applies true) when
            // enabled, and on firstSettingItem (which applies false) otherwise.
            binding?.fourthSettingItem?.setRightNextIvVisible(it.enabled)?.updateTitleRightDrawable(
                context?.let { ctx -> ContextCompat.getDrawable(ctx, ResourceIds.titleRightIcon) })
            binding?.firstSettingItem?.setRightNextIvVisible(!it.enabled)
            TPViewUtils.setVisibility(if (it.enabled) View.VISIBLE else View.GONE,
                binding?.thirdSettingItem, binding?.settingItemLayout)
            binding?.thirdSettingItem?.updateRightTv(it.alias)
        }
        // Only a true value opens the enable dialog; false and null do nothing.
        viewModel.getAlarmEnabled().observe(viewLifecycleOwner) {
            if (it == true) {
                showEnableDialog()
            }
        }
        viewModel.getMiniProgramInfo().observe(viewLifecycleOwner) {
            // A launch needs both a path prefix and a mini program type; if either is null, the
            // update is ignored.
            it.pathPrefix?.let { prefix ->
                it.miniProgramType?.let { type ->
                    launchMiniProgram(prefix, type)
                }
            }
        }
    }
}
