/*
 * Lets the user pick which of seven items repeat and stores the choice as a 7-bit mask. initData
 * reads the incoming mask from the arguments under "setting_alarm_repeat_days", and initView
 * checks every pick item whose bit is set. The back press and the title bar's left image both call
 * submitRepeatDays. It rebuilds the mask from the check boxes, returns it to the host activity
 * under the same key with result code 1, and finishes that activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseModifyDeviceSettingInfoFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import app.binding5.PickItemsBinding
import com.melsaro.ipc.R.string as StringRes

class SettingAlarmDayRepeatFragment :
    BaseModifyDeviceSettingInfoFragment<PickItemsBinding>() {

    /**
     * Bit mask in the range 0..0x7F: 0x01 belongs to firstPickItem, doubling per item up to 0x40
     * for seventhPickItem.
     */
    var repeatDays = 0

    fun initTitleBar() {
        titleBar?.apply {
            updateCenterText(getString(StringRes.setting_alarm_day_repeat))
            updateLeftImage {
                onNavigationClicked(it)
            }
        }
    }

    private fun onNavigationClicked(it: View?) {
        submitRepeatDays()
    }

    override fun initVB(inflater: LayoutInflater, collection: ViewGroup?): PickItemsBinding {
        return PickItemsBinding.inflate(inflater, collection, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    // Each checked day adds its own bit to the repeat mask.
    fun submitRepeatDays() {
        // Reset before summing so a mask loaded in initData cannot leak into the result; each bit
        // is added at most once, so + acts like OR, e.g. first and third checked give 0x01 + 0x04
        // = 5.
        repeatDays = 0
        if (binding?.firstPickItem?.isChecked() == true) {
            repeatDays += 0x01
        }
        if (binding?.secondPickItem?.isChecked() == true) {
            repeatDays += 0x02
        }

        if (binding?.thirdPickItem?.isChecked() == true) {
            repeatDays += 0x04
        }

        if (binding?.fourthPickItem?.isChecked() == true) {
            repeatDays += 0x08
        }

        if (binding?.fifthPickItem?.isChecked() == true) {
            repeatDays += 0x10
        }

        if (binding?.sixthPickItem?.isChecked() == true) {
            repeatDays += 0x20
        }

        if (binding?.seventhPickItem?.isChecked() == true) {
            repeatDays += 0x40
        }
        // When the host is not a DeviceSettingModifyActivity, settingActivity is null, so no
        // result is set and nothing finishes.
        settingActivity?.apply {
            val result = Intent()
            result.putExtra("setting_alarm_repeat_days", repeatDays)
            setResult(1, result)
            finish()
        }
    }

    override fun onBackPressed(): Boolean {
        submitRepeatDays()
        // Returns true, reporting the back press as handled after the result has been submitted.
        return true
    }

    fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        // A missing arguments bundle or a missing key both fall back to 0x7F, so all seven items
        // start checked.
        repeatDays = arguments?.getInt("setting_alarm_repeat_days", 0x7F) ?: 0x7F

    }

    fun initView() {
        initTitleBar()
        // Each item is set explicitly, checked or unchecked; e.g. mask 0x05 checks the first and
        // third items and unchecks the other five.
        binding?.firstPickItem?.setChecked(repeatDays and 0x01 != 0)
        binding?.secondPickItem?.setChecked(repeatDays and 0x02 != 0)
        binding?.thirdPickItem?.setChecked(repeatDays and 0x04 != 0)
        binding?.fourthPickItem?.setChecked(repeatDays and 0x08 != 0)
        binding?.fifthPickItem?.setChecked(repeatDays and 0x10 != 0)
        binding?.sixthPickItem?.setChecked(repeatDays and 0x20 != 0)
        binding?.seventhPickItem?.setChecked(repeatDays and 0x40 != 0)
    }
}
