/*
 * Before each test, setUp creates a signed-in session on the local cloud server inside
 * runBlocking. It asks for a registration code, registers the user with the code the server
 * recorded, logs in and sets the returned token. It then seeds a doorbell and a chime, each naming
 * the other. query and the presenter test wait up to 10 s on the main looper, and check fails with
 * "no answer" after that.
 */
package app.deviceadd

import android.os.Looper
import app.deviceadd2.AddStatusListener
import app.deviceadd2.DeviceAddPresenter
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudDeviceAdd
import stubs.cloud.CloudServer

/**
 * Adding a device by its QR code: the scanned code is read down to its device id and the cloud's
 * pairing status comes back as the scanned device, the device paired with it, and the pair's id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class QrDeviceStatusTest {

    private lateinit var cloud: CloudServer
    private val user = "adder@example.com"
    private val doorbell = "DB1A2B3C4D5E6F7A8B9Z"
    private val chime = "CH19F8E7D6C5B4A3928Z"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        // The order of the calls matters: register uses the code the server recorded for user
        // after getRegVeriCode, and secureLogin uses the password registered here.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // !! fails setUp if the login body does not parse into a CloudSecureLoginResponseBean with
        // a token.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        CloudDeviceAdd.reset()
        // The doorbell is seeded online with chime as its partner, and the chime offline with
        // doorbell. The expected pair and online flags in both tests come from these two entries.
        CloudDeviceAdd.made(doorbell, "80DOORBELL01", "SMART.IPCAMERA", "D230", "A1B2C3D4E5F6", true, chime)
        CloudDeviceAdd.made(chime, "80CHIME00001", "SMART.IPCAMERA", "C100", "A1B2C3D4E5F7", false, doorbell)
    }

    @After
    fun tearDown() {
        CloudDeviceAdd.reset()
        // runCatching lets the cleanup go on to clear the property and token even if stopping the
        // server throws.
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    private fun query(qrCode: String): List<Any?> {
        var got: List<Any?>? = null
        // The four callback values are stored as one list, so the poll below needs a single null
        // check.
        DeviceAddRepository.queryDeviceAddStatus(MainScope(), qrCode) { code, scanned, toAdd, pairId ->
            got = listOf(code, scanned, toAdd, pairId)
        }
        val end = System.currentTimeMillis() + 10_000
        while (got == null) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return got!!
    }

    @Test
    fun theScanScreensPresenterHandsTheCloudsAnswerOn() {
        // the QR screen's step: a scanned code of a bound (F-level) device asks the cloud through
        // the presenter, which shows loading and hands the answer to the screen
        val seen = mutableListOf<String>()
        var answer: List<Any?>? = null
        val screen = object : AddStatusListener {
            override fun onSuccess() { seen += "success" }
            override fun onChecking() { seen += "checking" }
            override fun onStatusError(errorCode: Int) { seen += "error" }
            override fun onLoading() { seen += "loading" }
            override fun onStatusChanged(errorCode: Int, status: DeviceAddStatus?, oldStatus: DeviceAddStatus?, info: String?) {
                answer = listOf(errorCode, status?.qrcode, oldStatus?.qrcode, info)
            }
        }
        // The presenter must report only onLoading before onStatusChanged. The check on seen fails
        // if it also calls success, checking or error.
        DeviceAddPresenter(screen, 0).startAddByCode(MainScope(), doorbell)
        val end = System.currentTimeMillis() + 10_000
        while (answer == null) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(listOf("loading"), seen)
        // onStatusChanged carries error 0, the doorbell as status, the chime as oldStatus and the
        // pair id pair-80DOORBELL01.
        assertEquals(listOf(0, doorbell, chime, "pair-80DOORBELL01"), answer)
    }

    @Test
    fun aScannedCodeGivesTheDeviceAndTheDevicePairedWithIt() {
        // The list is destructured in callback order: code, scanned status, status to add and pair
        // id.
        val (code, scanned, toAdd, pairId) = query(doorbell)
        assertEquals(0, code)
        assertEquals(doorbell, (scanned as DeviceAddStatus).qrcode)
        assertEquals(true, scanned.online)
        assertEquals(chime, (toAdd as DeviceAddStatus).qrcode)
        assertEquals(false, toAdd.online)
        assertEquals("pair-80DOORBELL01", pairId)
        // a code the cloud doesn't know gives no device
        assertEquals(listOf(-1, null, null, ""), query("XX0000000000000000000Z"))
    }
}
