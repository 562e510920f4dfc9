/*
 * Provides the base for robot setting pages hosted in RobotSettingBaseActivity, plus a factory
 * that picks the page for a numeric type code. The host activity is captured in onCreate.
 * onCreateView then copies its title bar and device into fields and calls the onPrepareView hook,
 * and onViewCreated passes isTitleBarEnabled to the activity's refresh flag. Subclasses override
 * hooks such as onLeaveSetting and use setResultRefresh and setActivityState to report back to the
 * activity.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseFragment
import com.jaltatia.uifoundation.view.TitleBar
import com.melsaro.ipc.R.anim as AnimRes

open class RobotSettingInfoFragment<VB : ViewBinding> : RobotBaseFragment<VB>() {
    var settingActivity : RobotSettingBaseActivity? = null
    var rootView : View? = null
    var titleBar : TitleBar? = null
    var deviceForRobot : DeviceForRobot? = null

    fun setActivityState(refreshing : Boolean) {
        settingActivity?.setRefreshing(refreshing)
    }

    /**
     * Called from onCreateView after rootView, titleBar and deviceForRobot are assigned, so
     * overrides can use them. It does nothing by default.
     */
    open fun onPrepareView(savedInstanceState: Bundle?) {

    }

    /**
     * By default this only turns off the activity's refreshing state. Overrides replace it unless
     * they call super.
     */
    open fun onLeaveSetting(): Unit {
        setActivityState(refreshing = false)
    }

    /**
     * Sets result code 1 with setting_need_refresh set to true. Nothing happens when the host is
     * not a RobotSettingBaseActivity.
     */
    open fun setResultRefresh() {
        val intent = Intent().apply {
            putExtra("setting_need_refresh", true)
        }
        settingActivity?.setResult(1, intent)
    }

    open fun onBackPressed() : Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned here, before onCreateView reads titleBar and device from it. The as? cast
        // leaves it null for any other host activity, and then every settingActivity call in this
        // class is skipped.
        settingActivity = activity as? RobotSettingBaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Whatever the parent's onCreateView returns is kept and returned unchanged after
        // onPrepareView.
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        titleBar = settingActivity?.titleBar
        deviceForRobot = settingActivity?.device
        onPrepareView(savedInstanceState)
        return rootView
    }

    open fun isTitleBarEnabled() : Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Overriding isTitleBarEnabled to return false turns the activity's refresh off for that
        // page.
        settingActivity?.setRefreshEnabled(isTitleBarEnabled())
    }

    companion object {
        // Creates the setting page for the given page type and attaches the arguments
        fun createFragment(
            type: Int, args: Bundle?
        ): RobotSettingInfoFragment<out ViewBinding> {
            // Maps type codes to pages. For example, 1301 gives RobotSettingFirmwarePlanFragment
            // and 13 gives RobotSettingFirmwareFragment. Any unlisted code, such as 99, yields a
            // bare RobotSettingInfoFragment.
            return when (type) {
                101 -> {
                    RobotSettingNameFragment()
                }
                102 -> {
                    RobotSettingQRCodeFragment()
                }
                1401 -> {
                    RobotSettingPreviewAlertFragment()
                }
                401 -> {
                    RobotSettingCleanLogDetailFragment()
                }
                1301 -> {
                    RobotSettingFirmwarePlanFragment()
                }
                601 -> {
                    RobotSettingMaintainDetailFragment()
                }
                1 -> {
                    RobotSettingBasicInfoFragment()
                }
                2 -> {
                    RobotSettingAppointmentFragment()
                }
                201 -> {
                    RobotSettingAppointmentEditFragment()
                }
                202 -> {
                    RobotSettingAppointmentEditRepeatFragment()
                }
                203 -> {
                    RobotSettingAppointmentEditMapFragment()
                }
                3 -> RobotSettingDndFragment()
                4 -> RobotSettingCleanLogFragment()
                5 -> RobotSettingCodFragment()
                6 -> RobotSettingMaintainFragment()
                7 -> RobotSettingVoiceFragment()
                8 -> RobotSettingSteerFragment()
                9 -> RobotSettingCaptureFragment()
                10 -> RobotSettingWifiFragment()
                11 -> RobotSettingAboutFragment()
                12 -> RobotSettingAfterSaleFragment()
                13 -> RobotSettingFirmwareFragment()
                14 -> RobotSettingPreviewFragment()
                15 -> RobotSettingBarrierFeedbackTypeFragment()
                16 -> RobotSettingMopRaiseFragment()
                17 -> RobotSettingMopWashFragment()
                18 -> RobotSettingEntityButtonFragment()
                19 -> RobotSettingWifiEnhanceConditionFragment()
                20 -> RobotSettingIntelligentCleanFragment()

                else -> RobotSettingInfoFragment<ViewBinding>()
            }.apply {
                // A null args leaves arguments unset. Otherwise the bundle is attached before the
                // fragment is returned.
                args?.let {
                    arguments = it
                }
            }
        }
    }

    /**
     * A null view is ignored. Playing loads the rotate animation using the host activity and
     * starts it on the view. Stopping cancels and clears any attached animation and does nothing
     * when none is attached.
     */
    fun playViewAnimation(view: ImageView?, play: Boolean) {
        if (view != null) {
            if (play) {
                val animation = AnimationUtils.loadAnimation(settingActivity, AnimRes.rotate)
                view.animation = animation
                animation.start()
            } else {
                view.animation?.let {
                    it.cancel()
                    view.animation = null
                }
            }
        }
    }
}
