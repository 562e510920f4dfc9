/*
 * Shows a robot's basic information (name, dynamic image, group, model, serial, IP, port and
 * firmware entry) and routes taps on those rows to other screens. onViewCreated runs initView
 * first, which fills every row from deviceForRobot and settingActivity and registers this fragment
 * as the row click listener. onItemViewClicked picks the action by comparing the tapped view with
 * the binding's rows. Screens started for a result come back through onActivityResult, which only
 * acts on resultCode 1 and then re-reads the name (request 101) or the group text (request 103).
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.log.TPLog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as ResourceIds
import app.res3.ServiceLocator
import app.binding.device.RobotSettingBasicInfoBinding

class RobotSettingBasicInfoFragment : RobotSettingInfoFragment<RobotSettingBasicInfoBinding>(),
    SettingItemView.OnItemViewClickListener {

    /**
     * 是否显示标题栏
     */
    override fun isTitleBarEnabled(): Boolean = false

    /** 格式化分组文本**/
    fun formatGroupNames(groupNames: ArrayList<String>): String {
        // One name is shown as is. Several names become a count message, so ["A", "B", "C"] is
        // formatted with 3. An empty list gives an empty string.
        return when {
            groupNames.size == 1 -> {
                groupNames[0]
            }
            groupNames.size > 1 -> {
                getString(ResourceIds.device_multi_group_name, groupNames.size)
            }
            else -> ""
        }
    }

    /** 设备信息区域 **/
    fun initDeviceInfoItems() {
        binding?.run {
            // Every info row gets the same updateRightNextIv(0) call before its text is set. If
            // deviceForRobot is null, each row receives null, because the safe calls and the
            // port's ?.toString() all yield null.
            itemType.updateRightNextIv(0).setSingleLineWithRightTextStyle(
                deviceForRobot?.getDeviceModelWithHWVersion()
            )
            itemSn.updateRightNextIv(0)
                .setSingleLineWithRightTextStyle(deviceForRobot?.getDevID())
            itemIpAddress.updateRightNextIv(0)
                .setSingleLineWithRightTextStyle(deviceForRobot?.getIP())
            itemIpPort.updateRightNextIv(0)
                .setSingleLineWithRightTextStyle(deviceForRobot?.getPort()?.toString())
        }
    }

    /** 分组区域 **/
    fun initGroupItem() {
        // Nothing is done while settingActivity is null. The group row is filled and made
        // clickable only when listType is 0; otherwise the whole section is hidden, so no group
        // click can reach onItemViewClicked.
        settingActivity?.let { activity ->
            if (activity.listType == 0) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.groupSection)
                binding?.itemGroup?.setSingleLineWithRightTextStyle(
                    formatGroupNames(
                        ServiceLocator.deviceListService.getChannelNames(
                            activity.deviceId,
                            activity.channelId,
                            activity.listType
                        )
                    )
                )?.setOnItemViewClickListener(this@RobotSettingBasicInfoFragment)

            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.groupSection)
            }
        }
    }

    /** 固件区域 **/
    fun initFirmwareItem() {
        binding?.itemFirmware?.setOnItemViewClickListener(this@RobotSettingBasicInfoFragment)
    }

    /** 机器人名称区域 **/
    fun initNameItem() {
        binding?.itemRobotName?.setSingleLineWithRightTextStyle(deviceForRobot?.getDeviceName())
            ?.setOnItemViewClickListener(this@RobotSettingBasicInfoFragment)
    }

    /** 机器人动态形象 **/
    fun initDynamicItem() {
        // This row has no right text and instead shows the robot_dynamic drawable on its right
        // side.
        binding?.itemRobotDynamic?.setSingleLineWithRightTextStyle("")
            ?.updateRightDynamicIv(DrawableRes.robot_dynamic)?.updateRightDynamicIvVisibility(true)
            ?.setOnItemViewClickListener(this)
    }

    /** 标题栏**/
    fun initTitleBar() {
        titleBar?.run {
            updateCenterText(
                getString(ResourceIds.basic_info_title),
                true,
                ContextCompat.getColor(context, ColorRes.title_text),
                null
            )

        }
    }

    /** 创建ViewBinding **/
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingBasicInfoBinding {
        return RobotSettingBasicInfoBinding.inflate(inflater, container, false)
    }

    /** initView**/
    fun initView() {
        initTitleBar()
        initNameItem()
        initDynamicItem()
        initGroupItem()
        initDeviceInfoItems()
        initFirmwareItem()
    }

    /**
     * initView runs before super.onViewCreated, so the rows are already filled and their listeners
     * set when the base class's own view setup runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onItemViewClicked(view: SettingItemView?) {
        binding?.let {
            // Rows are matched against the binding's item views; a view that matches none of them
            // is ignored.
            when (view) {
                it.itemRobotName -> {
                    settingActivity?.run {
                        // Request code 101 is the one onActivityResult handles by reloading the
                        // device and refreshing the name row.
                        RobotSettingBaseActivity.startFromFragment(
                            this, this@RobotSettingBasicInfoFragment,
                            deviceId, channelId, listType,
                            101, null
                        )
                    }
                }
                it.itemRobotDynamic -> {
                    val bundle = Bundle()
                    // The color resource id itself is put in the bundle, not a resolved color
                    // value. Request code 102 has no branch in onActivityResult, so nothing is
                    // refreshed when that screen returns.
                    bundle.putInt("extra_status_bar_color", ColorRes.status_bar)
                    settingActivity?.run {
                        RobotSettingBaseActivity.startFromFragment(
                            this, this@RobotSettingBasicInfoFragment,
                            deviceId, channelId, listType,
                            102, bundle
                        )
                    }
                }
                it.itemGroup -> {
                    settingActivity?.let { activity ->
                        val service: DeviceListService =
                            ARouter.getInstance().build("/DeviceListManager/ServicePath")
                                .navigation() as DeviceListService
                        service.showDeviceFragment(
                            this,
                            activity.deviceId,
                            activity.channelId,
                            activity.listType
                        )
                    }
                }
                it.itemFirmware -> {
                    try {
                        // If deviceForRobot is null, the null model still goes through toString()
                        // and is parsed as the text "null". Only ActivityNotFoundException is
                        // caught and logged; any other exception from parsing or starting the
                        // activity is not caught here.
                        val modelUri = Uri.parse(deviceForRobot?.getModel().toString())
                        val modelIntent = Intent(Intent.ACTION_VIEW, modelUri)
                        startActivity(modelIntent)
                    } catch (e: ActivityNotFoundException) {
                        TPLog.e(TAG, e.toString())
                    }

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 1 is acted on. Activity.RESULT_OK is -1, so a returning screen must set
        // 1 explicitly, or nothing is refreshed.
        if (resultCode == 1) {
            when (requestCode) {
                101 -> {
                    // The name is read from settingActivity.device right after loadDevice()
                    // returns, so the row shows whatever device value is present at that point.
                    settingActivity?.loadDevice()
                    binding?.itemRobotName?.updateRightTv(settingActivity?.device?.getDeviceName())
                }

                103 -> {
                    settingActivity?.let { activity ->
                        binding?.let { binding ->
                            binding.itemGroup?.updateRightTv(
                                formatGroupNames(
                                    ServiceLocator.deviceListService.getChannelNames(
                                        activity.deviceId,
                                        activity.channelId,
                                        activity.listType
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * This screen has no switch rows, so switch clicks need no handling.
     */
    override fun onItemSwitchClicked(view: SettingItemView?) {

    }
}
