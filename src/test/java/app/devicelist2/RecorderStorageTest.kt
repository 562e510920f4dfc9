/*
 * Drives NVROverviewViewModel against a cloud server started for each test, after signing in one
 * account the same way the other recorder tests do. The test seeds a recorder with one disk, then
 * saves settings, loads them back and clears storage. Each result is read from the model's
 * LiveData by polling the main looper. tearDown stops the server, empties the disk store, and
 * drops the server property and the token.
 */
package app.devicelist2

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
import stubs.cloud.CloudRecorderStorage
import stubs.cloud.CloudServer

/**
 * The recorder console's storage (NVROverviewViewModel through the setting service): the storage
 * extension chosen is kept by the recorder and read back, and a storage refresh shows the state of
 * the recorder's disks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class RecorderStorageTest {

    private lateinit var cloud: CloudServer
    private val name = "disks@example.com"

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
    }

    @After
    fun tearDown() {
        cloud.stop()
        CloudRecorderStorage.reset()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Returns the first non-null read within 5 s, or null at the deadline, so the assertEquals
     * that follows fails on null instead of hanging.
     */
    private fun <T> waitFor(read: () -> T?): T? {
        val end = System.currentTimeMillis() + 5000
        while (read() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return read()
    }

    @Test
    fun theConsoleKeepsTheExtensionAndShowsTheDisksState() {
        cloud.addDevice(name, "80NVR", "SMART.NVR", "Recorder", true)
        CloudRecorderStorage.addDisk("80NVR", "sda", 3, 500, 1000)
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val model = NVROverviewViewModel()
        // Sets the device id before any request, since every call below is for 80NVR.
        model.setDeviceIds(0, "80NVR")

        // The save must be answered before loadCloudStorage runs, so the load reads back what was
        // just saved: enabled true and 3 channels.
        model.setSettings(true, 3)
        assertEquals(true, waitFor { model.settingsSavedData.value })
        model.loadCloudStorage()
        assertEquals(true, waitFor { model.cloudEnabledData.value })
        assertEquals(3, model.channelCount)

        // The clear is answered through storageStatusData, which the test expects to read 3 once
        // the disks' state is refreshed.
        model.clearStorage()
        assertEquals(3, waitFor { model.storageStatusData.value })
    }
}
