/*
 * Shows a robot's model with hardware version, device ID, IP and user name as read-only rows, all
 * read from deviceForRobot through null-tolerant calls. onViewCreated sets the title text and
 * fills the rows, then hands control to the base class.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.databinding.RobotSettingAboutBinding

class RobotSettingAboutFragment : RobotSettingInfoFragment<RobotSettingAboutBinding>() {

    override fun isTitleBarEnabled(): Boolean {
        return false
    }

    fun fillRobotInfo() {
        binding?.let {
            it.modelItem.updateRightNextIv(0).setSingleLineWithRightTextStyle(
                deviceForRobot?.getDeviceModelWithHWVersion()
            )
            it.devIdItem.updateRightNextIv(0).setSingleLineWithRightTextStyle(
                deviceForRobot?.getDevID()
            )
            // For a robot that is shared from others and reports isOnline() false, the IP row is
            // hidden rather than showing a stale address.
            it.ipItem.updateRightNextIv(0).setSingleLineWithRightTextStyle(
                deviceForRobot?.getIP()
            ).apply {
                // A shared robot that is offline does not show its IP
                if (deviceForRobot?.isShareFromOthers() == true && deviceForRobot?.isOnline() == false) {
                    visibility = View.GONE
                }
            }
            // Uses the same shared-and-offline test as the IP row. A robot shared by another
            // account with isOnline() false gets an empty user name, while an owned or online
            // robot shows getUserName().
            it.userNameItem.updateRightNextIv(0).setSingleLineWithRightTextStyle(
                if (deviceForRobot?.isShareFromOthers() == true && deviceForRobot?.isOnline() == false) "" else deviceForRobot?.getUserName()
            )
        }
    }

    fun setupTitleBar() {
        titleBar?.apply {
            updateCenterText(getString(R.string.robot_setting_robot_detail), true, ContextCompat.getColor(context, R.color.commonPrimaryTextColor), null)
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingAboutBinding {
        return RobotSettingAboutBinding.inflate(inflater, container, false)
    }

    fun initView() {
        setupTitleBar()
        fillRobotInfo()
    }

    /**
     * Title and rows are filled before super.onViewCreated runs, so the base class sees them
     * already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

}
