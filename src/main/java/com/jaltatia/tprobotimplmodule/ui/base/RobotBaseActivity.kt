/*
 * Ties an activity's lifecycle to the robot event bus and to RobotMapManager. onCreate notifies
 * the manager before the base setup runs, and onDestroy notifies it after the base teardown. While
 * the activity is resumed, six listeners are registered on the application's bus manager, one for
 * each robot change event type. Each listener passes only the event's devID on to the matching
 * RobotListener callback. onPause removes the listeners, so subclasses get these callbacks only
 * between onResume and onPause.
 */
package com.jaltatia.tprobotimplmodule.ui.base

import android.os.Bundle
import com.jaltatia.busevent.BusEvent
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleanParamChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotMultiFloorsChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotRealTimeVideoChangeEvent
import androidx.viewbinding.ViewBinding
import of.RobotListener
import app.robot.manager.RobotMapManager

abstract class RobotBaseActivity<VB : ViewBinding> : CommonBaseActivity<VB>(),
    RobotListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The manager is notified before super.onCreate, so the notification comes before any
        // setup the base class does in its own onCreate.
        RobotMapManager.notifyCreateNewRobotImplementer()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // This runs after super.onDestroy and matches the onCreate call, so each instance that was
        // created sends one creation notice and, once destroyed, one destruction notice.
        RobotMapManager.notifyRobotImplementerDestroyed()
    }

    /**
     * The empty body meets the base class's initView hook; subclasses override it to build their
     * own views.
     */
    override fun initView() {
    }

    override fun onPause() {
        super.onPause()

        // Each unregister call passes the same listener instance that onResume registered, so the
        // bus can match it. Without this pairing, the listeners would stay attached after the
        // screen leaves the resumed state.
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

        // This runs on every resume, so each pause/resume cycle removes the subscriptions and then
        // adds them again.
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
     * The listeners are properties built during construction, so they already exist when onResume
     * first registers them. For example, a RobotCurrentMapChangeEvent whose devID is X becomes
     * onCurrentMapChanged(X).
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
