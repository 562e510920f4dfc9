/*
 * Tests the cloud-record list view model against the local cloud server and its record store.
 * setUp starts the server, points the network layer at it, registers and signs in an account, and
 * runs the app initializer. Each test adds devices and events to CloudStorageRecords and calls
 * reset() to load. It then waits in waitForState while the list state is 0. tearDown stops the
 * server and clears the record store. The cases cover devices without events left out of the shown
 * list, two reloads in a row still listing each device once, and dropped connections ending in the
 * error state.
 */
package router

import android.app.Application
import android.os.Looper
import bootstrap.ApplicationInitializer
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.cache.PlaybackDataCache
import stubs.cloud.CloudServer
import stubs.cloud.CloudStorageRecords

/**
 * The album's cloud-record tab (CloudStorageRecordListViewModel): it lists the devices whose cloud
 * records the cloud holds, by name, leaving out those with no event; a failed request shows the
 * error state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CloudRecordListTest {

    private lateinit var cloud: CloudServer
    private val name = "records@example.com"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        // Runs after sign-in, with the session token already set.
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
    }

    @After
    fun tearDown() {
        cloud.stop()
        // The record store is cleared on its own, apart from stopping the server, so devices added
        // here don't reach the next test.
        CloudStorageRecords.reset()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Waits while the state is 0 for up to 5 s, running main-looper tasks every 10 ms, and returns
     * whatever state is current. A timeout therefore reaches the caller's assertEquals as 0.
     */
    private fun waitForState(model: CloudStorageRecordListViewModel): Int? {
        val end = System.currentTimeMillis() + 5000
        while (model.getListState().value == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return model.getListState().value
    }

    @Test
    fun theTabListsTheDevicesWithCloudRecordsByName() {
        CloudStorageRecords.addUnboundDevice("D1", 0, "Porch")
        CloudStorageRecords.addUnboundDevice("D2", 0, "Garage")
        CloudStorageRecords.addUnboundDevice("D3", 0, "Attic")
        // Only D1 and D3 get events, so D2 (Garage) is expected to be missing from the shown list.
        CloudStorageRecords.addEvent("D1", 0, 1_700_000_000_000, 12, "2023-11-14")
        CloudStorageRecords.addEvent("D3", 0, 1_700_000_100_000, 8, "2023-11-14")
        val model = CloudStorageRecordListViewModel()

        model.reset()

        assertEquals(CloudStorageRecordListViewModel.COMPLETED, waitForState(model))
        // The expected order, Attic then Porch, is not the order the devices were added: Porch was
        // added first.
        assertEquals(listOf("Attic", "Porch"), model.getShowRecordList().map { it.alias })
        // The cache holds all three devices, D2 included, so only the shown list leaves out
        // devices without events.
        assertEquals(3, PlaybackDataCache.cloudRecords.size)
    }

    @Test
    fun aReloadWhileTheListLoadsListsEachDeviceOnce() {
        CloudStorageRecords.addUnboundDevice("D1", 0, "Porch")
        CloudStorageRecords.addEvent("D1", 0, 1_700_000_000_000, 12, "2023-11-14")
        val model = CloudStorageRecordListViewModel()

        model.reset()
        // The second reset starts while the first load's requests are still outstanding.
        model.reset()

        assertEquals(CloudStorageRecordListViewModel.COMPLETED, waitForState(model))
        // The first load's answers arrive too; they must not add to the second load's list.
        val end = System.currentTimeMillis() + 1000
        // Keeps running the looper for another second after COMPLETED, so late answers of the
        // first load are in before the list is checked.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("Porch"), model.getShowRecordList().map { it.alias })
    }

    @Test
    fun aFailedRequestShowsTheErrorState() {
        CloudStorageRecords.addUnboundDevice("D1", 0, "Porch")
        // With connections dropped the list request fails, so waitForState is expected to return
        // ERROR_UNKNOWN rather than COMPLETED.
        cloud.dropConnections(true)
        val model = CloudStorageRecordListViewModel()

        model.reset()

        assertEquals(CloudStorageRecordListViewModel.ERROR_UNKNOWN, waitForState(model))
    }
}
