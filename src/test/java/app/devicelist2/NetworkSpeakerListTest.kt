/*
 * Runs the recorder's speaker page against a cloud server started for each test. setUp registers
 * and signs in one account through the getRegVeriCode, register and secureLogin calls and installs
 * the returned token. tearDown undoes each of those steps, so the next test starts with no token
 * and no stored speakers. The test seeds a recorder and two speakers, opens the activity, and
 * idles the main looper until the speaker list has rows. It then checks the order, the online
 * count and the batch button.
 */
package app.devicelist2

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bootstrap.ApplicationInitializer
import com.jaltatia.devmanager.ui.devicelist.NVRNetworkSpeakerActivity
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.melsaro.ipc.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudRecorders
import stubs.cloud.CloudServer

/**
 * A recorder's network speakers (NVR console's speaker page): the list asks the recorder, through
 * the cloud, for the speakers added to it and shows them, online ones counted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class NetworkSpeakerListTest {

    /**
     * Set in setUp and stopped in tearDown, so it exists only for the length of one test.
     */
    private lateinit var cloud: CloudServer
    private val name = "recorder@example.com"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // Points the network layer at this server; tearDown clears it so later tests do not reach
        // a stopped server.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        // Uses the code the server recorded for the getRegVeriCode request above, so that request
        // must come first.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // The token parsed from the login reply's body is what later cloud calls carry; the !!
        // makes setUp throw if the reply does not parse.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
    }

    @After
    fun tearDown() {
        cloud.stop()
        // Speakers added through CloudRecorders are cleared here, as a separate step from stopping
        // the server.
        CloudRecorders.reset()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    @Test
    fun theSpeakerPageListsTheRecordersSpeakers() {
        cloud.addDevice(name, "80NVR", "SMART.NVR", "Recorder", true)
        CloudRecorders.addSpeaker("80NVR", "1", "Hall", true)
        CloudRecorders.addSpeaker("80NVR", "2", "Yard", false)
        // Initialised after the recorder and speakers are seeded, so the screen's first request
        // already finds them.
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val intent = Intent().putExtra("extra_device_id", "80NVR").putExtra("extra_list_type", 0)
        val screen = Robolectric.buildActivity(NVRNetworkSpeakerActivity::class.java, intent).setup().get()

        // Polls for up to 5 s, idling the main looper each round, because the list fills only once
        // the answer is handled there.
        val end = System.currentTimeMillis() + 5000
        fun list() = screen.findViewById<RecyclerView>(R.id.speakerRv)
        while ((list()?.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val adapter = list().adapter as NetworkSpeakerAdapter
        // Speakers 1 (Hall, online) and 2 (Yard, offline) come in the order added; only Hall is
        // online, so the count is 1.
        assertEquals(listOf("1", "2"), (0 until adapter.itemCount).map { adapter.getSpeaker(it)?.id })
        assertEquals(1, adapter.getOnlineCount())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.batchOperationBtn).visibility)
    }
}
