/*
 * Connects a view-model fragment to the robot event bus and to RobotMapManager, and passes
 * useDataBinding through to BaseVMFragment. The manager is notified at creation, before the base
 * onCreate, and at destruction, after the base onDestroy. While the fragment is resumed, six
 * listeners stay registered on the application bus manager, one for each robot change event. Each
 * listener sends only the device ID on to the RobotListener callback of the same name. onPause
 * removes them, so the callbacks never arrive outside the resumed window.
 */
package com.jaltatia.tprobotimplmodule.ui.base

import android.os.Bundle
import com.jaltatia.busevent.BusEvent
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleanParamChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotMultiFloorsChangeEvent
import com.jaltatia.tprobotexportmodule.bean.RobotRealTimeVideoChangeEvent
import app.base.viewmodel.BaseViewModel2
import androidx.viewbinding.ViewBinding
import of.RobotListener
import app.robot.manager.RobotMapManager

abstract class RobotBaseVMFragment<VM : BaseViewModel2, VB : ViewBinding>(useDataBinding: Boolean = false) :
    BaseVMFragment<VM, VB>(useDataBinding), RobotListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Notifying the manager before super.onCreate makes the manager aware of this fragment
        // before the base class runs its view-model setup.
        RobotMapManager.notifyCreateNewRobotImplementer()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This comes after super.onDestroy and closes the pair opened in onCreate.
        RobotMapManager.notifyRobotImplementerDestroyed()
    }

    override fun onResume() {
        super.onResume()

        // Subscribing in onResume and unsubscribing in onPause confines event delivery to the
        // period when the fragment is resumed.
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

        // Each unregister call receives the same object that was registered, which lets the bus
        // manager find and remove it.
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
     * Because these are properties built at construction, the register and unregister calls always
     * refer to the same instances. A RobotBasicStateChangeEvent for device X, for example, becomes
     * onBasicStateChanged(X).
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
