/*
 * Adds robot event wiring and a live-video launcher to a view-model activity. It passes the
 * useDataBinding flag through to BaseVMActivity and gives the two setup hooks empty bodies.
 * RobotMapManager is notified before the base onCreate runs and after the base onDestroy
 * completes. In onResume, six bus listeners are registered, one for each robot change event type,
 * and onPause removes them. Each listener turns an event into a RobotListener callback that
 * receives only the device ID. startRobotVideo refreshes the robot tab's device list and then
 * opens a single-window preview for one device channel.
 */
package com.jaltatia.tprobotimplmodule.ui.base

import android.app.Activity
import android.os.Bundle
import com.jaltatia.busevent.BusEvent
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleanParamChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotMultiFloorsChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotRealTimeVideoChangeEvent
import app.base.viewmodel.BaseViewModel2
import androidx.viewbinding.ViewBinding
import app.res3.ServiceLocator
import app.common.HomeTab
import of.RobotListener
import app.robot.manager.RobotMapManager

/**
 * useDataBinding defaults to false, and it is passed unchanged to BaseVMActivity, which decides
 * how the binding is created.
 */
abstract class RobotBaseVMActivity<VM : BaseViewModel2, VB : ViewBinding>(useDataBinding: Boolean = false) :
    BaseVMActivity<VM, VB>(useDataBinding), RobotListener {

    /**
     * The empty bodies for initView5 and initData2 mean a subclass overrides these hooks only when
     * it needs them.
     */
    override fun initView5(savedInstanceState: Bundle?) {
    }

    override fun initData2(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The creation notice is sent before super.onCreate, which is where the base view-model
        // activity does its own setup.
        RobotMapManager.notifyCreateNewRobotImplementer()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The destruction notice is sent only after the base onDestroy has finished, which keeps
        // it paired with the notice sent in onCreate.
        RobotMapManager.notifyRobotImplementerDestroyed()
    }

    override fun onPause() {
        super.onPause()

        // Unregistering reuses the exact listener instances from onResume, so nothing remains
        // subscribed while the activity is paused.
        BaseApplication.Companion.getInstance().getBusManager().run {
            unregister(RobotCurrentMapChangeEvent::class.java, mapChangeListener)
            unregister(RobotBasicStateChangeEvent::class.java, basicStateListener)
            unregister(RobotCleaningModeChangeEvent::class.java, cleaningModeListener)
            unregister(RobotCleanParamChangeEvent::class.java, cleanParamListener)
            unregister(RobotRealTimeVideoChangeEvent::class.java, realTimeVideoListener)
            unregister(RobotMultiFloorsChangeEvent::class.java, multiFloorsListener)
        }
    }

    override fun onResume() {
        super.onResume()

        // Registration happens again on every resume, which restores the subscriptions that the
        // previous onPause removed.
        BaseApplication.Companion.getInstance().getBusManager().run {
            register(RobotCurrentMapChangeEvent::class.java, mapChangeListener)
            register(RobotBasicStateChangeEvent::class.java, basicStateListener)
            register(RobotCleaningModeChangeEvent::class.java, cleaningModeListener)
            register(RobotCleanParamChangeEvent::class.java, cleanParamListener)
            register(RobotRealTimeVideoChangeEvent::class.java, realTimeVideoListener)
            register(RobotMultiFloorsChangeEvent::class.java, multiFloorsListener)
        }
    }

    /**
     * 启动扫地机实时视频
     */
    fun startRobotVideo(activity: Activity, device: DeviceForRobot) {
        // The list refresh is scoped to the RobotHome tab and the device's list type, and it is
        // started before the preview activity opens.
        ServiceLocator.deviceListService.refreshDeviceListByTab(device.getListType(), HomeTab.RobotHome)
        // This configuration opens one window that cannot be switched to more windows. It hides
        // the settings and share options, locks the view to a single page, and enables database
        // updates.
        val config = VideoConfigureBean().apply {
            isDefaultSingleWindow = true
            isSupportSetting = false
            isSupportShare = false
            isLockInSinglePage = true
            isSupportSwitchWindowNum = false
            isUpdateDatabase = true
        }
        // Each of the three arrays holds exactly one element, so the preview shows only this
        // device's single channel under the RobotHome tab.
        ServiceLocator.playService.startPreviewRobotActivity(
            activity, arrayOf(device.getDevID()),
            intArrayOf(device.getChannelID()), arrayOf("0"),
            device.getListType(), config, HomeTab.RobotHome
        )
    }

    /**
     * The listeners are created when the activity is constructed, before onResume uses them. Each
     * one forwards event.devID, so for example a RobotMultiFloorsChangeEvent for device X calls
     * onMultiFloorsChanged(X).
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
