/*
 * Implements RobotService for lookup by ARouter path, and keeps no state of its own. Control and
 * data calls are handed to RobotManagerImpl, and dialog calls to RobotDialogs. Six of the
 * screen-opening methods call RobotManagerImpl.clearState and then bindDevice with the device ID,
 * channel and category before starting their activity. The other screen openers start their
 * activity without this reset. The two map-home-or-guide methods also read a per-device saved flag
 * and a share check to choose between the map home screen and the capture guide.
 */
package com.jaltatia.tprobotimplmodule.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.RobotService
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotimplmodule.ui.RobotBaseStationActivity
import com.jaltatia.tprobotimplmodule.ui.RobotCaptureGuideActivity
import com.jaltatia.tprobotimplmodule.ui.RobotMapBannerDetailActivity
import com.jaltatia.tprobotimplmodule.ui.RobotMapHomeActivity
import com.jaltatia.tprobotimplmodule.ui.RobotPasswordValidateActivity
import com.jaltatia.tprobotimplmodule.ui.RobotPreviewPrivacyPolicyActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingBaseActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingHomeActivity

import app.res3.ServiceLocator

import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotDialogs

import kotlinx.coroutines.CoroutineScope

import kotlin.Pair

/**
 * ARouter resolves RobotService requests for this path string to this class, so callers must use
 * the same path.
 */
@Route(path = "/Robot/RobotService")
class RobotServiceImpl : RobotService {
    /**
     * init does nothing. Every method delegates to RobotManagerImpl, RobotDialogs or an
     * activity's start.
     */
    override fun init(context: Context?) {
    }

    //region control
    override fun getCleaningModeBean() = RobotManagerImpl.getCleaningModeBean()

    /**
     * Control calls forward their scope, arguments and callback unchanged to RobotManagerImpl.
     */
    override fun setCleaningMode(coroutineScope: CoroutineScope, cleaningMode: RobotCleaningModeBean, callback: RobotControlCallback) {
        RobotManagerImpl.setCleaningMode(coroutineScope, cleaningMode, callback)
    }

    override fun setForbidArea(coroutineScope: CoroutineScope, isEnable: Boolean, pointArray: FloatArray, callback: RobotControlCallback) {
        // The enable flag and the flat point array go to RobotManagerImpl.assignLocation as given;
        // the array's length is not checked here.
        RobotManagerImpl.assignLocation(coroutineScope, isEnable, pointArray, callback)
    }

    override fun showNeedStopCleaningDialog(activity: Activity?, manager: FragmentManager, devID: Int, channel: Int, clickEvent: () -> Unit) {
        // devID is an Int in this method, unlike the String device IDs elsewhere in this class,
        // and is passed to RobotDialogs unchanged.
        RobotDialogs.showNeedStopCleaningDialog(activity, manager, devID, channel, clickEvent)
    }

    override fun startTask(coroutineScope: CoroutineScope, taskType: String, callback: RobotControlCallback) {
        RobotManagerImpl.startTask(coroutineScope, taskType, callback)
    }

    override fun showRobotDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit) {
        // Always shows the re-auth error-password dialog, with clickEvent attached.
        RobotDialogs.showReAuthErrorPasswordDialog(activity, manager, clickEvent)
    }

    override fun startPreviewPrivacyPolicyActivity(activity: Activity, devID: String, channel: Int, devType: Int, surpassPP: Boolean,
                    isFromSetting: Boolean) {
        RobotPreviewPrivacyPolicyActivity.start(activity, devID, channel, devType, surpassPP, isFromSetting)
    }

    override fun showReAuthDialog(activity: Activity?, manager: FragmentManager, clickEvent: (String) -> Unit) {
        // Unlike showRobotDialog, the click callback here receives a String from the dialog.
        RobotDialogs.showReAuthDialog(activity, manager, clickEvent)
    }

    override fun setCleanLevelOnDevice(coroutineScope: CoroutineScope, devID: String, channel: Int, devType: Int, localCleaningLevel: Int, callback: RobotControlCallback) {
        // The device ID, channel, type, local cleaning level and callback all go to
        // RobotManagerImpl.setCleanParam.
        RobotManagerImpl.setCleanParam(coroutineScope, devID, channel, devType, localCleaningLevel, callback)
    }

    override fun setMapIndex(coroutineScope: CoroutineScope, localIndex: Int, callback: RobotControlCallback) {
        // localIndex is the map index handed to switchMap.
        RobotManagerImpl.switchMap(coroutineScope, localIndex, callback)
    }

    override fun loginDevice(coroutineScope: CoroutineScope, devID: String, channel: Int, productType: Int, pwd: String,
                    isValid: Boolean, callback: RobotControlCallback) {
        // The password, the isValid flag and the device identity are handed to
        // checkDevicePassword, and the result is reported through callback.
        RobotManagerImpl.checkDevicePassword(coroutineScope, devID, channel, productType, pwd, isValid, callback)
    }

    override fun getCleanCount(): Int {
        // The count is whatever RobotManagerImpl.getCleanParam returns.
        return RobotManagerImpl.getCleanParam()
    }

    override fun setVolumeLevel(coroutineScope: CoroutineScope, value: Int, callback: RobotControlCallback) {
        RobotManagerImpl.setVolume(coroutineScope, value, callback)
    }

    override fun setChargeBaseEnabled(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback) {
        // The enable flag goes to RobotManagerImpl.setMapLock.
        RobotManagerImpl.setMapLock(coroutineScope, enable, callback)
    }

    override fun renameRobot(coroutineScope: CoroutineScope, devID: String, channel:Int, callback: RobotControlCallback) {
        // Forwards the device ID and channel to startDeviceSearch; this call carries no new name.
        RobotManagerImpl.startDeviceSearch(coroutineScope, devID, channel, callback)
    }
    //endregion

    //region fetch data
    override fun getBasicStateOf(devID: String) = RobotManagerImpl.getBasicStateOf(devID)

    /**
     * Takes a channel and category as well, unlike getBasicStateOf, and returns
     * RobotManagerImpl.requestBasicState's result unchanged.
     */
    override fun fetchBasicState(devID: String, channelID: Int, category: Int) = RobotManagerImpl.requestBasicState(devID, channelID, category)
    //endregion

    //region homepage
    override fun startMapHomeActivity(activity: Activity, devID: String, channelID: Int, category: Int, supportLongMap: Int?) {
        // Unlike startMapHomeOrCaptureGuide, this method calls neither clearState nor bindDevice
        // before the activity starts.
        RobotMapHomeActivity.start(activity, devID, channelID, category, supportLongMap)
    }

    override fun startMapHomeOrCaptureGuide(activity: Activity, cloudDeviceID: String, devID: String, channelID: Int, category: Int,
                    supportLongMap: Int?, firstLogin: Boolean) {
        // Per-device flag that defaults to false; for a devID of "A1" the key is
        // "deviceIDA1_robot_capture_guide".
        val hasGuideCaptured = SPUtils.getBoolean(
            BaseApplication.getInstance(),
            String.format("deviceID%s_robot_capture_guide", devID),
            false
        )
        // Only category 0 consults the share service; because of the short-circuit, any other
        // category leaves the tag false without calling isShareEnabled.
        val perimeterLessTag = (category == 0 && ServiceLocator.shareService.isShareEnabled(cloudDeviceID, channelID))
        // clearState runs before bindDevice, so binding this device is the last state change
        // before either activity starts.
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(devID, channelID, category)
        // The capture guide opens only when all three tests fail. For example, with firstLogin
        // true, no saved flag and category 1, the tag is false and RobotCaptureGuideActivity
        // starts.
        if (hasGuideCaptured || perimeterLessTag || !firstLogin)
            RobotMapHomeActivity.start(activity, devID, channelID, category, supportLongMap)
        else
            RobotCaptureGuideActivity.start(activity, devID, channelID, category)
    }

    /**
     * Makes the same choice as startMapHomeOrCaptureGuide, but both screens are started through
     * their fragment-based start methods.
     */
    override fun startMapHomeOrCaptureGuideFromFragment(fragment: Fragment, cloudDeviceID: String, devID: String, channelID: Int, category: Int,
                    supportLongMap: Int?, firstLogin: Boolean) {
        val hasGuideCaptured = SPUtils.getBoolean(
            BaseApplication.getInstance(),
            String.format("deviceID%s_robot_capture_guide", devID),
            false
        )
        val perimeterLessTag = (category == 0 && ServiceLocator.shareService.isShareEnabled(cloudDeviceID, channelID))
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(devID, channelID, category)
        if (hasGuideCaptured || perimeterLessTag || !firstLogin)
            RobotMapHomeActivity.startFromFragment(fragment, devID, channelID, category, supportLongMap)
        else
            RobotCaptureGuideActivity.start(fragment, devID, channelID, category)
    }

    override fun startBaseStationActivity(activity: Activity, fragment: Fragment, devID: String, channelID: Int, category: Int) {
        // Resets and binds the device first, then starts the base station screen with both the
        // activity and the fragment.
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(devID, channelID, category)
        RobotBaseStationActivity.startFromFragment(activity, fragment, devID, channelID, category)
    }

    override fun startSettingBaseFromFragment(
        activity: Activity,
        fragment: Fragment,
        requestCode: Int,
        devID: String,
        channelID: Int,
        category: Int
    ) {
        // Resets and binds like the map home path, then passes null where startSettingBase passes
        // a caller's bundle.
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(devID, channelID, category)
        RobotSettingBaseActivity.startFromFragment(
            activity,
            fragment,
            devID,
            channelID,
            category,
            requestCode,
            null
        )
    }

    override fun startSettingBase(activity: Activity, requestCode: Int, devID: String, channelID: Int, category: Int, bundle: Bundle?) {
        // No reset or binding here; the bundle, which may be null, and the requestCode are passed
        // on unchanged.
        RobotSettingBaseActivity.startFromActivity(activity, devID, channelID, category, requestCode, bundle)
    }

    override fun startMapBannerDetailActivity(activity: Activity, fragment: Fragment, devID: String, channelID: Int, category: Int,
                    detailPair: Pair<Int, String>) {
        // detailPair is passed on whole; neither of its values is read here.
        RobotMapBannerDetailActivity.startFromFragment(activity, fragment, devID, channelID, category,
            detailPair)
    }

    override fun startPasswordValidateActivity(activity: Activity, devID: String, channelID: Int, category: Int, requestCode: Int) {
        // No reset or binding; requestCode is passed through unchanged.
        RobotPasswordValidateActivity.start(activity, devID, channelID, category, requestCode)
    }

    override fun startSettingHomeFromFragment(fragment: Fragment, devID: String, channelID: Int, category: Int) {
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(devID, channelID, category)
        // This call passes category before channelID, while bindDevice above takes channelID
        // first; startSettingHome uses the same order.
        RobotSettingHomeActivity.startFromFragment(fragment, devID, category, channelID)
    }

    override fun startSettingHome(activity: Activity, devID: String, channelID: Int, category: Int) {
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(devID, channelID, category)
        RobotSettingHomeActivity.start(activity, devID, category, channelID)
    }
    //endregion
}
