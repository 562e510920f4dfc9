/*
 * Opens the smart-config activity in three ways and checks which fragment sits in its container.
 * The first goes through the router and entrance screen, the second starts from an intent after
 * presetting the wired flag, and the third uses add mode 21 before and after a recreate. setUp
 * resets the singleton add state, and each test writes its fields before the screen is built,
 * because the screen chooses its first fragment during setup. The first test also clicks the cable
 * choice and checks that the wired step replaced the chooser on the back stack.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceByBluetoothStepOneForFragment
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddChooseNetworkFragment
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddWiredStepOneFragment
import com.melsaro.ipc.R
import devadd.state.DevAddStateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Adding a device by smart config: the add flow hands a device whose add mode names no network to
 * the smart-config screen, which asks how it connects; the cable leads to the wired steps. A
 * saved cable choice opens them at once, ahead of an add mode that opens the Wi-Fi steps.
 */
@RunWith(RobolectricTestRunner::class)
class SmartConfigScreenTest {

    @Before
    fun setUp() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        IPCApplication.instance.setGuideFlag(true)
        DevAddStateHelper.resetInstance()
    }

    @Test
    fun theAddFlowAsksForTheNetworkAndTheCableLeadsToTheWiredStep() {
        val router = ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        router.startDeviceAddPrompt(from, 1, 17)
        // Built from the intent the prompt recorded, so the entrance starts with the same extras
        // the app's own flow gives it.
        val entrance = Robolectric.buildActivity(DeviceAddEntranceActivity::class.java, shadowOf(from).nextStartedActivityForResult.intent)
            .setup().get()
        val state = DevAddStateHelper.getInstance().state
        // These four zeros are written after the entrance is built and before startAddByDeviceType
        // reads them; with them the entrance picks the smart-config screen.
        state.deviceType = 0
        state.probeStatus = 0
        state.bindStatus = 0
        state.connectStatus = 0
        entrance.startAddByDeviceType()
        val started = shadowOf(entrance).nextStartedActivity
        assertEquals(AddDeviceBySmartConfigActivity::class.java.name, started.component?.className)

        val screen = Robolectric.buildActivity(AddDeviceBySmartConfigActivity::class.java, started).setup().get()
        // R.id.container holds the current step, and findFragmentById returns the fragment most
        // recently added there.
        val choose = screen.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(choose is DeviceAddChooseNetworkFragment)
        // The click commits a fragment transaction, which only runs once the main looper is idled
        // on the next line.
        choose!!.requireView().findViewById<View>(R.id.choose_network_first_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.container) is DeviceAddWiredStepOneFragment)
        assertTrue(DevAddStateHelper.getInstance().state.isWired)
        // One back-stack entry means the wired step was pushed on top of the chooser, so Back
        // returns to the chooser.
        assertEquals(1, screen.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aSavedCableChoiceWinsOverTheWifiAddMode() {
        val state = DevAddStateHelper.getInstance().state
        // The wired flag is set together with add mode 1, and the wired step must still be the
        // first fragment.
        state.isWired = true
        state.probeStatus = 1
        // A plain intent carrying only list_type 1 skips the router, so the first fragment comes
        // from the preset state and this extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), AddDeviceBySmartConfigActivity::class.java).putExtra("list_type", 1)
        val screen = Robolectric.buildActivity(AddDeviceBySmartConfigActivity::class.java, intent).setup().get()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.container) is DeviceAddWiredStepOneFragment)
    }

    @Test
    fun theBluetoothFirstStepComesBackWhenTheScreenIsRecreated() {
        // A device added over Bluetooth (add mode 21) opens on the Bluetooth first step; turning
        // the phone recreates the screen, which restores that step.
        DevAddStateHelper.getInstance().state.probeStatus = 21
        val intent = Intent(RuntimeEnvironment.getApplication(), AddDeviceBySmartConfigActivity::class.java).putExtra("list_type", 1)
        val controller = Robolectric.buildActivity(AddDeviceBySmartConfigActivity::class.java, intent).setup()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.container) is AddDeviceByBluetoothStepOneForFragment)
        // recreate destroys the activity and creates it again from its saved state; the second
        // check shows the Bluetooth step is still the one in the container.
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.container) is AddDeviceByBluetoothStepOneForFragment)
    }
}
