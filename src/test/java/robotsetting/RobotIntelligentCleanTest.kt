/*
 * Drives the intelligent-clean settings view model against a robot held by the local cloud server.
 * setUp starts the server, points the network layer at it through a system property, and registers
 * and signs in a user with the code the server issued. It then adds the robot to that account and
 * binds it in the robot manager; tearDown undoes each step. waitFor runs the main looper until a
 * condition holds and fails after 10 s. One test sets switches, rebinds, and reads them back
 * through a new view model. The other stops the server and expects the switch left unset and a
 * toast shown.
 */
package robotsetting

import android.os.Looper
import app.res3.ServiceLocator
import app.robot.manager.RobotManagerImpl
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForRobotImpl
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
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The intelligent-clean setting page's switches (its view model) against a robot reached by the
 * stand-in cloud's device passthrough: a switch set on the page is kept by the robot and read back
 * on the next visit; a switch the robot doesn't take keeps its old value and shows the error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class RobotIntelligentCleanTest {

    private lateinit var cloud: CloudServer
    private val user = "robot-owner@example.com"
    private val robot = "80ROBOT00002"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // Set before the first request, so the registration calls below reach this server.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        // Asked for first so the server holds a code for the user; register then passes the code
        // the server issued.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // The second element of the login result is the response JSON; its token is set as the
        // session token for later requests.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(user, robot, "SMART.ROBOT", "Vacuum", true)
        ServiceLocator.robotService = DevInfoServiceForRobotImpl()
        // Clears state another test may have left in the robot manager before the robot is bound.
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(robot, 0, 0)
    }

    @After
    fun tearDown() {
        RobotManagerImpl.clearState()
        // The failure test stops the server itself, so any error from stopping it again is
        // ignored.
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Throws IllegalStateException with "no answer" once 10 s pass, so a missing reply
            // fails the test instead of hanging.
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun switchesSetOnThePageAreKeptByTheRobotAndReadBack() {
        val page = RobotControlViewModel()
        page.setCarpetAvoid(true)
        // The live value stays null until the robot's answer arrives, so it marks that request as
        // done before the next switch is set.
        waitFor { page.carpetAvoidEnabled.value != null }
        page.setCornerDetailClean(true)
        waitFor { page.cornerDetailCleanEnabled.value != null }
        assertEquals(true, page.carpetAvoidEnabled.value)

        // Clearing and rebinding, then using a fresh view model, makes the values below come from
        // fetchRobotStatus reading the robot. Switches never set read back false.
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(robot, 0, 0)
        val next = RobotControlViewModel()
        next.fetchRobotStatus()
        waitFor { next.carpetAvoidEnabled.value != null }
        assertEquals(true, next.carpetAvoidEnabled.value)
        assertEquals(true, next.cornerDetailCleanEnabled.value)
        assertEquals(false, next.dustDetectModeEnabled.value)
        assertEquals(false, next.carpetMopRaiseEnabled.value)
    }

    @Test
    fun aSwitchTheRobotDoesNotTakeKeepsItsValue() {
        // With the server stopped the request fails: a toast message appears and the switch keeps
        // its null value.
        cloud.stop()
        val page = RobotControlViewModel()
        page.setCarpetPressurize(true)
        waitFor { page.uiState.value?.getShowToastMsg() != null }
        assertNull(page.carpetPressurizeEnabled.value)
    }
}
