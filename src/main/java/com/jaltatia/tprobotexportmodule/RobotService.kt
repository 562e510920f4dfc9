package com.jaltatia.tprobotexportmodule

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager as i_2
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import kotlinx.coroutines.CoroutineScope as l0_2

/**
 * An IProvider, so callers obtain it through ARouter. Default parameter values apply only to
 * Kotlin callers; from Java every argument must be passed.
 */
interface RobotService : IProvider {
    fun startRobotSettingDetailActivity(context: Activity, requestCode: Int, devID: String, channelID: Int, childID: Int, extras: Bundle? = null)
    fun startRobotActivityFromFragment(context: Activity, fragment: Fragment, requestCode: Int, devID: String, channelID: Int, chidlID: Int)
    fun startRobotActivity(context: Activity, devID: String, channelID: Int, childID: Int)
    fun startRobotActivityForResult(context: Activity, devID: String, channelID: Int, childID: Int, requestCode: Int)
    fun startRobotFragmentActivity(context: Activity, fragment: Fragment, devID: String, channelID: Int, childID: Int)
    fun startRobotFragmentActivityWithData(context: Activity, fragment: Fragment, devID: String, channelID: Int, childID: Int, data: Pair<Int, String>)
    fun startRobotPreviewPrivacyPolicyActivity(context: Activity, devID: String, channelID: Int, requestCode: Int, isFullScreenGuide: Boolean = false, fromSetting: Boolean = false)
    fun getRobotBasicState(devID: String): RobotBasicStateBean
    fun queryRobotBasicState(devID: String, channelID: Int, childID: Int): RobotBasicStateBean
    fun getRobotModelType(): Int         // 根据机种类型表明机器是哪一种机型
    fun getRobotCleaningMode(): RobotCleaningModeBean
    /**
     * Control calls return nothing and report only through the callback; the scope is passed in by
     * the caller.
     */
    fun sendRobotCommand(scope: l0_2, devID: String, channelID: Int, childID: Int, body: String, showLoading: Boolean, callback:RobotControlCallback)
    fun setRobotCleaningModeConfig(scope: l0_2, mode: RobotCleaningModeBean, callback: RobotControlCallback)
    fun setRobotFanSpeed(scope: l0_2, fanSpeed: Int, callback: RobotControlCallback)
    fun setRobotWaterLevel(scope: l0_2, waterLevel: Int, callback: RobotControlCallback)
    fun startRobotMapActivity(context: Activity, devID: String, extraInfo: String, channelID: Int, childID: Int, mapID: Int?, enableEditMode: Boolean)
    /**
     * Same target as startRobotMapActivity without extraInfo or edit mode; mapID may be left out.
     */
    fun startRobotMapActivityDirect(context: Activity, devID: String, channelID: Int, childID: Int, mapID: Int? = null)
    fun startRobotMapFragment(fragment: Fragment, devID: String, extraInfo: String, channelID: Int, childID: Int, mapID: Int?, enableEditMode: Boolean)
    fun navigateRobotMap(fragment: Fragment, devID: String, channelID: Int, childID: Int)
    fun setRobotCleaningArea(scope: l0_2, cleanAreaSwitch: Boolean, cleanArea: FloatArray?, callback: RobotControlCallback)
    fun setRobotScheduleTask(scope: l0_2, body: String, channelID: Int, childID: Int, taskAction: Int, callback: RobotControlCallback)
    fun setRobotDoNotDisturb(scope: l0_2, doNotDisturbSwitch: Boolean, callback: RobotControlCallback)
    fun renameRobot(scope: l0_2, alias: String, aliasIndex: Int, callback: RobotControlCallback)
    fun setRobotName(scope: l0_2, name: String, callback: RobotControlCallback)
    /**
     * Each dialog reports only a positive choice; the select dialog hands the chosen String to its
     * callback.
     */
    fun showRobotDialog(context: Activity, fm: i_2, positiveCallback: () -> Unit)
    fun showRobotSelectDialog(context: Activity, fm: i_2, positiveCallback: (String) -> Unit)
    fun showRobotPrivacyDialog(context: Activity, fm: i_2, channelID: Int, childID: Int, positiveCallback: () -> Unit)
}
