/*
 * Each test initialises the application and then fetches one provider from ARouter by its path. It
 * checks that provider's effect through the provider itself or through shared helpers. The
 * initialisation is repeated because each test runs against a fresh application.
 */
package bootstrap

import android.app.Application
import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tplibcomm.bean.FlowCardShopConfig
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The providers that a finished sign-in asks the router for, reached as the start sets the router up.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceRoutesTest {

    @Test
    fun theCustodyServiceMarksAndClearsADeviceInCustody() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val deposit = ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService

        deposit.setDepositFlag("dev-1", true)
        // Once the device is marked, clearing it reports a change (true). Clearing it again
        // reports none (false).
        assertTrue(deposit.updateDepositState("dev-1", false))
        assertFalse(deposit.updateDepositState("dev-1", false))
    }

    @Test
    fun theDeviceAddServiceNamesTheCachedImageOfAModelAtAWidth() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val byPath = ARouter.getInstance().build("/DeviceAdd/DeviceAddService").navigation() as DeviceAddService
        // A lookup by interface type must resolve to the same class as the lookup by path.
        val byInterface = ARouter.getInstance().navigation(DeviceAddService::class.java)
        assertEquals(byPath.javaClass, byInterface.javaClass)

        // The model and width are joined by an underscore in the file name. The image's directory
        // exists once the path is returned.
        val path = byPath.getDeviceDescription("C200", 2)
        assertTrue(path.endsWith("/image/C200_2.jpg"))
        assertTrue(java.io.File(path).parentFile!!.isDirectory)
    }

    @Test
    fun theCloudServiceTakesTheShopPageVersionAndBuildsTheDefaultShopUrlFromIt() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val service = ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService

        // With a null page url the version tag is kept, and ServiceHub.url falls back to the shop
        // url plus the recharge list path.
        service.setFlowCardShopConfig(FlowCardShopConfig("version1", null))
        assertEquals("version1", CloudServiceHelper.getVersionTag())
        assertEquals(CloudServiceHelper.getShopUrl() + "/flowcard/rechargelistv4", ServiceHub.url)

        // A different version with an explicit url empties the tag and uses that url as given.
        service.setFlowCardShopConfig(FlowCardShopConfig("other", "https://shop.test/page"))
        assertEquals("", CloudServiceHelper.getVersionTag())
        assertEquals("https://shop.test/page", ServiceHub.url)
    }
}
