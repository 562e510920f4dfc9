/*
 * Declares the ARouter provider contract through which other modules control a cleaning robot and
 * open its screens. Methods taking a CoroutineScope and a RobotControlCallback run device commands
 * in the caller's scope and report through the callback. The plain getters return a value
 * directly. The remaining methods show dialogs or start robot activities from an Activity or
 * Fragment. Device identity is passed as devID, channel and category or product type, but the
 * devID type differs between methods.
 */
package com.jaltatia.tprobotexportmodule

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import androidx.fragment.app.FragmentManager
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.CoroutineScope

interface RobotService : IProvider {
    /**
     * Both the alias and aliasIndex are passed, and the outcome arrives through callback.
     */
    fun renameRobot(scope: CoroutineScope, alias: String, aliasIndex: Int, callback: RobotControlCallback)
    fun showRobotDialog(context: Activity?, fm: FragmentManager, positiveCallback: () -> Unit)

    /**
     * Returns a RobotCleaningModeBean; setCleaningMode takes the same type.
     */
    fun getCleaningModeBean(): RobotCleaningModeBean
    fun setCleaningMode(coroutineScope: CoroutineScope, cleaningMode: RobotCleaningModeBean, callback: RobotControlCallback)
    /**
     * pointArray carries the forbidden-area coordinates as a flat float array, applied together
     * with the enable flag.
     */
    fun setForbidArea(coroutineScope: CoroutineScope, isEnable: Boolean, pointArray: FloatArray, callback: RobotControlCallback)
    /**
     * Here devID is an Int, unlike the String devID used by most other methods.
     */
    fun showNeedStopCleaningDialog(activity: Activity?, manager: FragmentManager, devID: Int, channel: Int, clickEvent: () -> Unit)
    fun startTask(coroutineScope: CoroutineScope, taskType: String, callback: RobotControlCallback)
    fun startPreviewPrivacyPolicyActivity(activity: Activity, devID: String, channel: Int, devType: Int, surpassPP: Boolean, isFromSetting: Boolean)
    fun showReAuthDialog(activity: Activity?, manager: FragmentManager, clickEvent: (String) -> Unit)
    fun setCleanLevelOnDevice(coroutineScope: CoroutineScope, devID: String, channel: Int, devType: Int, localCleaningLevel: Int, callback: RobotControlCallback)
    fun setMapIndex(coroutineScope: CoroutineScope, localIndex: Int, callback: RobotControlCallback)
    fun loginDevice(coroutineScope: CoroutineScope, devID: String, channel: Int, productType: Int, pwd: String, isValid: Boolean, callback: RobotControlCallback)
    /**
     * Returns synchronously, with no scope or callback.
     */
    fun getCleanCount(): Int
    fun setVolumeLevel(coroutineScope: CoroutineScope, value: Int, callback: RobotControlCallback)
    fun setChargeBaseEnabled(coroutineScope: CoroutineScope, enable: Boolean, callback: RobotControlCallback)
    /**
     * getBasicStateOf takes only devID, while fetchBasicState also needs channel and category.
     */
    fun getBasicStateOf(devID: String): RobotBasicStateBean
    fun fetchBasicState(devID: String, channelID: Int, category: Int): RobotBasicStateBean
    /**
     * supportLongMap is nullable, so callers may omit it.
     */
    fun startMapHomeActivity(activity: Activity, devID: String, channelID: Int, category: Int, supportLongMap: Int?)
    /**
     * firstLogin is passed through together with the cloud device ID and the local devID.
     */
    fun startMapHomeOrCaptureGuide(activity: Activity, cloudDeviceID: String, devID: String, channelID: Int, category: Int, supportLongMap: Int?, firstLogin: Boolean)
    fun startMapHomeOrCaptureGuideFromFragment(fragment: Fragment, cloudDeviceID: String, devID: String, channelID: Int, category: Int, supportLongMap: Int?, firstLogin: Boolean)
    fun startBaseStationActivity(activity: Activity, fragment: Fragment, devID: String, channelID: Int, category: Int)
    /**
     * Both the activity and the fragment are passed along with requestCode.
     */
    fun startSettingBaseFromFragment(activity: Activity, fragment: Fragment, requestCode: Int, devID: String, channelID: Int, category: Int)
    /**
     * bundle is optional and accompanies the device identity.
     */
    fun startSettingBase(activity: Activity, requestCode: Int, devID: String, channelID: Int, category: Int, bundle: Bundle?)
    /**
     * detailPair bundles an Int with a String for the detail screen.
     */
    fun startMapBannerDetailActivity(activity: Activity, fragment: Fragment, devID: String, channelID: Int, category: Int, detailPair: Pair<Int, String>)
    fun startPasswordValidateActivity(activity: Activity, devID: String, channelID: Int, category: Int, requestCode: Int)
    fun startSettingHomeFromFragment(fragment: Fragment, devID: String, channelID: Int, category: Int)
    fun startSettingHome(activity: Activity, devID: String, channelID: Int, category: Int)
}
