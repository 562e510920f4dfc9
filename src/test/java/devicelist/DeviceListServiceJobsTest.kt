package devicelist

import android.app.Application
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.devmanager.ui.DeviceListServiceImp
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The device list's service, reached through the router as the start sets it up.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceListServiceJobsTest {

    @Test
    fun theStartsLookupsByPathAndByInterfaceFindOneService() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)

        // Most callers ask by path; AppBootActivity and MainActivity ask by the interface.
        val byPath = accessDeviceListService()
        assertTrue(byPath is DeviceListServiceImp)
        assertSame(byPath, ARouter.getInstance().navigation(DeviceListService::class.java))
    }
}
