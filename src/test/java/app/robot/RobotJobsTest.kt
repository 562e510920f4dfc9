package app.robot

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
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * Robot jobs through the robot manager and view models against a robot reached by the device
 * passthrough of the stand-in cloud: cleaning commands and the state kept from the robot's reply,
 * a setting switched and read back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class RobotJobsTest {

    private lateinit var cloud: CloudServer
    private val user = "robot-owner@example.com"
    private val robot = "80ROBOT00001"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(user, robot, "SMART.ROBOT", "Vacuum", true)
        // the provider the app finds under /DevInfoManager/DevInfoForRobot
        ServiceLocator.robotService = DevInfoServiceForRobotImpl()
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(robot, 0, 0)
    }

    @After
    fun tearDown() {
        RobotManagerImpl.clearState()
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Runs one manager request and gives its error code. */
    private fun run(request: (RobotControlCallback) -> Unit): Int {
        var result: Int? = null
        request(object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(errorCode: Int) {
                result = errorCode
            }
        })
        waitFor { result != null }
        return result!!
    }

    private fun stateAfter(command: (RobotControlCallback) -> Unit): Int {
        assertEquals(0, run(command))
        val scope = MainScope()
        assertEquals(0, run { RobotManagerImpl.fetchBasicState(scope, it) })
        return RobotManagerImpl.getBasicStateOf(robot).mainState
    }

    @Test
    fun cleaningCommandsMoveTheRobotAndTheManagerKeepsItsState() {
        val scope = MainScope()
        assertEquals(0, stateAfter { RobotManagerImpl.startCleaning(scope, it) })
        assertEquals(1, stateAfter { RobotManagerImpl.pauseCleaning(scope, it) })
        assertEquals(0, stateAfter { RobotManagerImpl.resumeCleaning(scope, it) })
        assertEquals(2, stateAfter { RobotManagerImpl.returnToBase(scope, it) })
        assertEquals(2, RobotManagerImpl.basicState.mainState)
    }

    @Test
    fun aFailedRequestKeepsTheLastKnownState() {
        val scope = MainScope()
        assertEquals(0, stateAfter { RobotManagerImpl.startCleaning(scope, it) })
        // a robot the account doesn't hold refuses; the basic-state fetch reports 0 whatever the
        // answer, and nothing is stored for it
        val stranger = "80ROBOT99999"
        assertEquals(0, run { RobotManagerImpl.fetchBasicStateOnDevice(scope, stranger, 0, 0, it) })
        assertEquals(-1, RobotManagerImpl.getBasicStateOf(stranger).mainState)
        // with the robot out of reach a command fails and the last known state stays
        cloud.stop()
        assertNotEquals(0, run { RobotManagerImpl.pauseCleaning(scope, it) })
        assertEquals(0, run { RobotManagerImpl.fetchBasicState(scope, it) })
        assertEquals(0, RobotManagerImpl.getBasicStateOf(robot).mainState)
    }

    @Test
    fun aSwitchSetOnTheRobotIsReadBack() {
        val setter = RobotControlViewModel3()
        setter.setQuietMode(true)
        waitFor { setter.uiState.value?.isDismissLoading() == true }
        assertEquals(true, setter.getQuietMode().value)

        val reader = RobotControlViewModel3()
        reader.fetchRobotStatus()
        waitFor { reader.uiState.value?.isDismissLoading() == true }
        assertEquals(true, reader.getQuietMode().value)
        assertEquals(false, reader.getAutoClean().value)
    }
}
