/*
 * Gives fragments the same robot event wiring as the activity bases and adds a helper that opens a
 * robot's live video preview. RobotMapManager is notified when the fragment is created and again
 * after it is destroyed. Six bus listeners, one for each robot change event type, are registered
 * in onResume and removed in onPause. Each one forwards only the event's devID to the
 * RobotListener callback of the same name. startRobotVideo first refreshes the robot tab's device
 * list, then builds a locked single-window video configuration and launches the preview through
 * the play service.
 */
package com.jaltatia.tprobotimplmodule.ui.base

import android.app.Activity
import android.os.Bundle
import com.jaltatia.busevent.BusEvent
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleanParamChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotMultiFloorsChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotRealTimeVideoChangeEvent
import androidx.viewbinding.ViewBinding
import app.res3.ServiceLocator
import app.common.HomeTab
import of.RobotListener
import app.robot.manager.RobotMapManager

abstract class RobotBaseFragment<VB : ViewBinding> : CommonBaseFragment<VB>(),
    RobotListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The notice is sent before super.onCreate runs, so the manager hears about this fragment
        // before the base fragment's own creation work.
        RobotMapManager.notifyCreateNewRobotImplementer()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This comes after the base teardown and balances the creation notice in onCreate.
        RobotMapManager.notifyRobotImplementerDestroyed()
    }

    override fun onResume() {
        super.onResume()

        // The fragment subscribes only while it is resumed, so a fragment that is added but paused
        // gets none of these callbacks.
        BaseApplication.Companion.getInstance().getBusManager().run {
            register(RobotCurrentMapChangeEvent::class.java, mapChangeListener)
            register(RobotBasicStateChangeEvent::class.java, basicStateListener)
            register(RobotCleaningModeChangeEvent::class.java, cleaningModeListener)
            register(RobotCleanParamChangeEvent::class.java, cleanParamListener)
            register(RobotRealTimeVideoChangeEvent::class.java, realTimeVideoListener)
            register(RobotMultiFloorsChangeEvent::class.java, multiFloorsListener)
        }
    }

    override fun onPause() {
        super.onPause()

        // These are the same listener objects that onResume registered, so each unregister call
        // can match its registration.
        BaseApplication.Companion.getInstance().getBusManager().run {
            unregister(RobotCurrentMapChangeEvent::class.java, mapChangeListener)
            unregister(RobotBasicStateChangeEvent::class.java, basicStateListener)
            unregister(RobotCleaningModeChangeEvent::class.java, cleaningModeListener)
            unregister(RobotCleanParamChangeEvent::class.java, cleanParamListener)
            unregister(RobotRealTimeVideoChangeEvent::class.java, realTimeVideoListener)
            unregister(RobotMultiFloorsChangeEvent::class.java, multiFloorsListener)
        }
    }

    /**
     * 启动扫地机实时视频
     */
    fun startRobotVideo(activity: Activity, device: DeviceForRobot) {
        // The device list for the RobotHome tab is refreshed, using the device's own list type,
        // before the preview is launched.
        ServiceLocator.deviceListService.refreshDeviceListByTab(device.getListType(), HomeTab.RobotHome)
        // The preview is fixed to a single window: it opens that way, stays locked on one page,
        // and does not allow switching the window count, opening settings or sharing.
        // isUpdateDatabase is turned on.
        val config = VideoConfigureBean().apply {
            isDefaultSingleWindow = true
            isSupportSetting = false
            isSupportShare = false
            isLockInSinglePage = true
            isSupportSwitchWindowNum = false
            isUpdateDatabase = true
        }
        // The device ID array, channel ID array and the string array each hold one entry, so the
        // arrays line up by index for this one device.
        ServiceLocator.playService.startPreviewRobotActivity(
            activity, arrayOf(device.getDevID()),
            intArrayOf(device.getChannelID()), arrayOf("0"),
            device.getListType(), config, HomeTab.RobotHome
        )
    }

    /**
     * Each listener passes only the event's devID to its callback. For example, a
     * RobotCleanParamChangeEvent for device X calls onCleanParamChanged(X).
     */
    private val mapChangeListener = object : BusEvent<RobotCurrentMapChangeEvent> {
        override fun onReceiveEvent(event: RobotCurrentMapChangeEvent) {
            onCurrentMapChanged(event.devID)
        }
    }

    private val basicStateListener = object : BusEvent<RobotBasicStateChangeEvent> {
        override fun onReceiveEvent(event: RobotBasicStateChangeEvent) {
            onBasicStateChanged(event.devID)
        }
    }

    private val cleaningModeListener = object : BusEvent<RobotCleaningModeChangeEvent> {
        override fun onReceiveEvent(event: RobotCleaningModeChangeEvent) {
            onCleaningModeChanged(event.devID)
        }
    }

    private val cleanParamListener = object : BusEvent<RobotCleanParamChangeEvent> {
        override fun onReceiveEvent(event: RobotCleanParamChangeEvent) {
            onCleanParamChanged(event.devID)
        }
    }

    private val realTimeVideoListener = object : BusEvent<RobotRealTimeVideoChangeEvent> {
        override fun onReceiveEvent(event: RobotRealTimeVideoChangeEvent) {
            onRealTimeVideoChanged(event.devID)
        }
    }

    private val multiFloorsListener = object : BusEvent<RobotMultiFloorsChangeEvent> {
        override fun onReceiveEvent(event: RobotMultiFloorsChangeEvent) {
            onMultiFloorsChanged(event.devID)
        }
    }
}
