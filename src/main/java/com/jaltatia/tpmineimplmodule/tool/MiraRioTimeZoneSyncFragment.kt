/*
 * Presents one switch row for time zone sync inside MiraRioManagerActivity, reusing that
 * activity's title bar. onViewCreated calls initView, which sets the title and back action and
 * shows the switch with the value stored in AppSettings. Tapping the switch flips the stored flag
 * and pushes the new value to the row, TPTimeUtils and TPBasicUtil, in that order.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringIds
import com.jaltatia.applibs.util.TPBasicUtil
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPTimeUtils
import settings.AppSettings
import viewbinding.SettingItemBinding
import androidx.core.content.ContextCompat

class MiraRioTimeZoneSyncFragment : CommonBaseFragment<SettingItemBinding>(), SettingItemView.OnItemViewClickListener {

    private var titleBar: TitleBar? = null

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingItemBinding {
        return SettingItemBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Taps on the row outside the switch are ignored, and only the switch callback changes state.
     */
    override fun onItemViewClicked(settingItemView: SettingItemView?) {}

    override fun onItemSwitchClicked(settingItemView: SettingItemView?) {
        if (settingItemView == binding?.settingItemView) {
            // The current value is read from AppSettings rather than from the switch, so a stored
            // true sends false to all four calls that follow.
            val isEnabled = AppSettings.isTimeZoneSyncEnabled()
            AppSettings.setTimeZoneSyncEnabled(!isEnabled)
            binding?.settingItemView?.updateSwitchStatus(!isEnabled)
            TPTimeUtils.setTimeZoneSyncStatus(!isEnabled)
            TPBasicUtil.tpsettimezonesyncenable(!isEnabled)
        }
    }

    fun initView() {
        (activity as? MiraRioManagerActivity)?.let {
            titleBar = it.titleBar
        } ?: return

        titleBar?.updateCenterText(getString(StringIds.timeZoneSyncTitle), ContextCompat.getColor(
            BaseApplication.getInstance(), ColorRes.colorTitle)
        )?.let { bar ->
            bar.updateLeftImage { handleBackClick() }
        }

        binding?.settingItemView?.let { item ->
            item.setRightNextIvVisible(false)
            // Uses the two-line style, with the switch preset to the saved setting.
            item.setTwoLineWithSwitchStyle(AppSettings.isTimeZoneSyncEnabled())
            item.setOnItemViewClickListener(this@MiraRioTimeZoneSyncFragment)
        }
    }

    private fun handleBackClick() {
        activity?.finish()
    }
}
