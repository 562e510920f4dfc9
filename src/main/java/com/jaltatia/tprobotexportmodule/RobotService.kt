package com.jaltatia.tprobotexportmodule

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager as i_2
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import kotlinx.coroutines.CoroutineScope as l0_2
import androidx.fragment.app.FragmentManager
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.CoroutineScope

/**
 * An IProvider, so callers obtain it through ARouter. Default parameter values apply only to
 * Kotlin callers; from Java every argument must be passed.
 */
interface RobotService : IProvider {
    fun startRobotSettingDetailActivity(context: Activity, requestCode: Int, devID: String, channelID: Int, childID: Int, extras: Bundle? = null): Unit = startSettingBase(context, requestCode, devID, channelID, childID, extras)
    fun startRobotActivityFromFragment(context: Activity, fragment: Fragment, requestCode: Int, devID: String, channelID: Int, chidlID: Int): Unit = startSettingBaseFromFragment(context, fragment, requestCode, devID, channelID, chidlID)
    fun startRobotActivity(context: Activity, devID: String, channelID: Int, childID: Int): Unit = startSettingHome(context, devID, channelID, childID)
    fun startRobotActivityForResult(context: Activity, devID: String, channelID: Int, childID: Int, requestCode: Int): Unit = startPasswordValidateActivity(context, devID, channelID, childID, requestCode)
    fun startRobotFragmentActivity(context: Activity, fragment: Fragment, devID: String, channelID: Int, childID: Int): Unit = startBaseStationActivity(context, fragment, devID, channelID, childID)
    fun startRobotFragmentActivityWithData(context: Activity, fragment: Fragment, devID: String, channelID: Int, childID: Int, data: Pair<Int, String>): Unit = startMapBannerDetailActivity(context, fragment, devID, channelID, childID, data)
    fun startRobotPreviewPrivacyPolicyActivity(context: Activity, devID: String, channelID: Int, requestCode: Int, isFullScreenGuide: Boolean = false, fromSetting: Boolean = false): Unit = startPreviewPrivacyPolicyActivity(context, devID, channelID, requestCode, isFullScreenGuide, fromSetting)
    fun getRobotBasicState(devID: String): RobotBasicStateBean = getBasicStateOf(devID)
    fun queryRobotBasicState(devID: String, channelID: Int, childID: Int): RobotBasicStateBean = fetchBasicState(devID, channelID, childID)
    fun getRobotModelType(): Int = getCleanCount()         // 根据机种类型表明机器是哪一种机型
    fun getRobotCleaningMode(): RobotCleaningModeBean = getCleaningModeBean()
    /**
     * Control calls return nothing and report only through the callback; the scope is passed in by
     * the caller.
     */
    fun sendRobotCommand(scope: l0_2, devID: String, channelID: Int, childID: Int, body: String, showLoading: Boolean, callback:RobotControlCallback): Unit = loginDevice(scope, devID, channelID, childID, body, showLoading, callback)
    fun setRobotCleaningModeConfig(scope: l0_2, mode: RobotCleaningModeBean, callback: RobotControlCallback): Unit = setCleaningMode(scope, mode, callback)
    fun setRobotFanSpeed(scope: l0_2, fanSpeed: Int, callback: RobotControlCallback): Unit = setMapIndex(scope, fanSpeed, callback)
    fun setRobotWaterLevel(scope: l0_2, waterLevel: Int, callback: RobotControlCallback): Unit = setVolumeLevel(scope, waterLevel, callback)
    fun startRobotMapActivity(context: Activity, devID: String, extraInfo: String, channelID: Int, childID: Int, mapID: Int?, enableEditMode: Boolean): Unit = startMapHomeOrCaptureGuide(context, devID, extraInfo, channelID, childID, mapID, enableEditMode)
    /**
     * Same target as startRobotMapActivity without extraInfo or edit mode; mapID may be left out.
     */
    fun startRobotMapActivityDirect(context: Activity, devID: String, channelID: Int, childID: Int, mapID: Int? = null): Unit = startMapHomeActivity(context, devID, channelID, childID, mapID)
    fun startRobotMapFragment(fragment: Fragment, devID: String, extraInfo: String, channelID: Int, childID: Int, mapID: Int?, enableEditMode: Boolean): Unit = startMapHomeOrCaptureGuideFromFragment(fragment, devID, extraInfo, channelID, childID, mapID, enableEditMode)
    fun navigateRobotMap(fragment: Fragment, devID: String, channelID: Int, childID: Int): Unit = startSettingHomeFromFragment(fragment, devID, channelID, childID)
    fun setRobotCleaningArea(scope: l0_2, cleanAreaSwitch: Boolean, cleanArea: FloatArray?, callback: RobotControlCallback): Unit = setForbidArea(scope, cleanAreaSwitch, cleanArea!!, callback)
    fun setRobotScheduleTask(scope: l0_2, body: String, channelID: Int, childID: Int, taskAction: Int, callback: RobotControlCallback): Unit = setCleanLevelOnDevice(scope, body, channelID, childID, taskAction, callback)
    fun setRobotDoNotDisturb(scope: l0_2, doNotDisturbSwitch: Boolean, callback: RobotControlCallback): Unit = setChargeBaseEnabled(scope, doNotDisturbSwitch, callback)
    fun renameRobot(scope: l0_2, alias: String, aliasIndex: Int, callback: RobotControlCallback): Unit = startDeviceSearch(scope, alias, aliasIndex, callback)
    fun setRobotName(scope: l0_2, name: String, callback: RobotControlCallback): Unit = startTask(scope, name, callback)
    /**
     * Each dialog reports only a positive choice; the select dialog hands the chosen String to its
     * callback.
     */
    fun showRobotDialog(context: Activity, fm: i_2, positiveCallback: () -> Unit): Unit = showReAuthErrorPasswordDialog(context, fm, positiveCallback)
    fun showRobotSelectDialog(context: Activity, fm: i_2, positiveCallback: (String) -> Unit): Unit = showReAuthDialog(context, fm, positiveCallback)
    fun showRobotPrivacyDialog(context: Activity, fm: i_2, channelID: Int, childID: Int, positiveCallback: () -> Unit): Unit = showNeedStopCleaningDialog(context, fm, channelID, childID, positiveCallback)

    // Members under the names the implementation gives them; the members above that
    // name the same operations differently delegate to these (the two speed-like setters by
    // their order).
    fun getCleaningModeBean(): RobotCleaningModeBean
    fun setCleaningMode(coroutineScope: CoroutineScope, cleaningMode: RobotCleaningModeBean, callback: RobotControlCallback)
    fun setForbidArea(coroutineScope: CoroutineScope, isEnable: Boolean, pointArray: FloatArray, callback: RobotControlCallback)
    fun showNeedStopCleaningDialog(activity: Activity?, manager: FragmentManager, devID: Int, channel: Int, clickEvent: () -> Unit)
    fun startTask(coroutineScope: CoroutineScope, taskType: String, callback: RobotControlCallback)
    fun showReAuthErrorPasswordDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit)
    fun startPreviewPrivacyPolicyActivity(activity: Activity, devID: String, channel: Int, devType: Int, surpassPP: Boolean, isFromSetting: Boolean)
    fun showReAuthDialog(activity: Activity?, manager: FragmentManager, clickEvent: (String) -> Unit)
    fun setCleanLevelOnDevice(coroutineScope: CoroutineScope, devID: String, channel: Int, devType: Int, localCleaningLevel: Int, callback: RobotControlCallback)
    fun setMapIndex(coroutineScope: CoroutineScope, localIndex: Int, callback: RobotControlCallback)
    fun loginDevice(coroutineScope: CoroutineScope, devID: String, channel: Int, productType: Int, pwd: String, isValid: Boolean, callback: RobotControlCallback)
    fun getCleanCount(): Int
    fun setVolumeLevel(coroutineScope: CoroutineScope, value: Int, callback: RobotControlCallback)
    fun setChargeBaseEnabled(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback)
    fun startDeviceSearch(coroutineScope: CoroutineScope, devID: String, channel:Int, callback: RobotControlCallback)
    fun getBasicStateOf(devID: String): RobotBasicStateBean
    fun fetchBasicState(devID: String, channelID: Int, category: Int): RobotBasicStateBean
    fun startMapHomeActivity(activity: Activity, devID: String, channelID: Int, category: Int, supportLongMap: Int?)
    fun startMapHomeOrCaptureGuide(activity: Activity, cloudDeviceID: String, devID: String, channelID: Int, category: Int, supportLongMap: Int?, firstLogin: Boolean)
    fun startMapHomeOrCaptureGuideFromFragment(fragment: Fragment, cloudDeviceID: String, devID: String, channelID: Int, category: Int, supportLongMap: Int?, firstLogin: Boolean)
    fun startBaseStationActivity(activity: Activity, fragment: Fragment, devID: String, channelID: Int, category: Int)
    fun startSettingBaseFromFragment(activity: Activity, fragment: Fragment, requestCode: Int, devID: String, channelID: Int, category: Int)
    fun startSettingBase(activity: Activity, requestCode: Int, devID: String, channelID: Int, category: Int, bundle: Bundle?)
    fun startMapBannerDetailActivity(activity: Activity, fragment: Fragment, devID: String, channelID: Int, category: Int, detailPair: Pair<Int, String>)
    fun startPasswordValidateActivity(activity: Activity, devID: String, channelID: Int, category: Int, requestCode: Int)
    fun startSettingHomeFromFragment(fragment: Fragment, devID: String, channelID: Int, category: Int)
    fun startSettingHome(activity: Activity, devID: String, channelID: Int, category: Int)
}
