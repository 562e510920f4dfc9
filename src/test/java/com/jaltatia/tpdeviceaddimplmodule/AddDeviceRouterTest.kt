package com.jaltatia.tpdeviceaddimplmodule

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home tab's add-device entry: the router's screen starter (by its path, as the app's service
 * locators ask for it, and by its interface) opens the QR-code add screen for the tab's list.
 */
@RunWith(RobolectricTestRunner::class)
class AddDeviceRouterTest {

    @Test
    fun theRoutersStarterOpensTheQrAddScreen() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val router = ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
        assertSame(router, ARouter.getInstance().navigation(StartDeviceAddActivity::class.java))

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = Fragment()
        host.supportFragmentManager.beginTransaction().add(tab, "home").commitNow()
        router.startDeviceAddFragment(tab, 0)

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(DeviceAddByQrcodeActivity::class.java.name, started.intent.component?.className)
        assertEquals(0, started.intent.getIntExtra("extra_list_type", -1))
    }
}
