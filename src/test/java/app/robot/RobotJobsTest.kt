/*
 * Runs robot features end to end against a CloudServer that a freshly registered account is logged
 * into and that holds the test robots. Commands go through RobotManagerImpl or view models and
 * finish on callbacks, so run and waitFor poll the main looper under a time limit until an answer
 * arrives. Settings written to the robot are then read back with sendDeviceRequest. Screen tests
 * open activities with the device id, channel and list type extras, find views by their shown
 * text, and press or tap them. tearDown closes every started screen, resets the manager's state,
 * stops the cloud and clears the property and token.
 */
package app.robot

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import app.res3.ServiceLocator
import app.nortatro.RobotControlViewModel as LiveViewModel
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotState
import app.robot.manager.getQuietMode
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForRobotImpl
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceModifyPwdActivity
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import com.jaltatia.tprobotimplmodule.ui.RobotCaptureGuideActivity
import com.jaltatia.tprobotimplmodule.ui.RobotMapControlFragment
import com.jaltatia.tprobotimplmodule.ui.RobotMapHomeActivity
import com.jaltatia.tprobotimplmodule.ui.RobotSteerFragment
import com.jaltatia.tpplayimplement.ui.preview.PreviewRobotActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingBaseActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingHomeActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.JoyStick
import com.jaltatia.tplibcomm.ui.dialog.RobotOpenPreviewDialog
import com.melsaro.ipc.R
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import natives.ShadowTPDeviceInfoStorageContext
import stubs.cloud.CloudServer
import java.time.Duration

/**
 * Robot jobs through the robot manager and view models against a robot reached by the device
 * passthrough of the stand-in cloud: cleaning commands and the state kept from the robot's reply,
 * a setting switched and read back; the capture guide's consent and the settings home's load, its
 * password and Wi-Fi rows, pressed on the screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class RobotJobsTest {

    /**
     * This is started fresh in setUp for each test and stopped in tearDown.
     */
    private lateinit var cloud: CloudServer
    private val user = "robot-owner@example.com"
    private val robot = "80ROBOT00001"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // The server's URL goes into the CloudServerSetting system property, so the app's cloud
        // requests are sent to this server.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // The token from the login reply becomes the network context's token for the requests that
        // follow.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(user, robot, "SMART.ROBOT", "Vacuum", true)
        // the provider the app finds under /DevInfoManager/DevInfoForRobot
        ServiceLocator.robotService = DevInfoServiceForRobotImpl()
        // State is cleared before binding, so nothing kept from an earlier test survives. Calls
        // that name no device, such as fetchBasicState, then act on this robot.
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(robot, 0, 0)
    }

    @After
    fun tearDown() {
        // Screens are closed in reverse, so later ones close before those that started them.
        // runCatching keeps one failing close from stopping the rest.
        startedScreens.asReversed().forEach { runCatching { it.close() } }
        RobotManagerImpl.clearState()
        // runCatching is needed because one test stops the cloud itself, and stopping it a second
        // time may throw.
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        // The token is emptied, so the next test's login sets its own.
        TPNetworkContext.setToken("")
    }

    /**
     * waitFor alternates 5 ms of main-looper time with 5 ms of real sleep. Work posted to the main
     * thread and answers arriving on background threads both move forward.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // The check fails with "no answer" once 10 seconds of wall-clock time have passed
            // without done returning true.
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
            Thread.sleep(5)
        }
    }

    /** Runs one manager request and gives its error code. */
    private fun run(request: (RobotControlCallback) -> Unit): Int {
        var result: Int? = null
        // onRequest is ignored. Only the code given to onFinish is returned, with 0 meaning
        // success.
        request(object : RobotControlCallback {
            override fun onRequest() {}
            override fun onFinish(errorCode: Int) {
                result = errorCode
            }
        })
        waitFor { result != null }
        return result!!
    }

    /**
     * The command must succeed. Then a basic-state fetch stores the robot's reply, and the stored
     * mainState is returned: for example, 1 after pauseCleaning.
     */
    private fun stateAfter(command: (RobotControlCallback) -> Unit): Int {
        assertEquals(0, run(command))
        val scope = MainScope()
        // A new main scope serves the fetch, and the fetch stores its result under the bound
        // robot.
        assertEquals(0, run { RobotManagerImpl.fetchBasicState(scope, it) })
        return RobotManagerImpl.getBasicStateOf(robot).mainState
    }

    @Test
    fun cleaningCommandsMoveTheRobotAndTheManagerKeepsItsState() {
        val scope = MainScope()
        // The robot reports main state 0 after start and after resume, 1 after pause, and 2 after
        // return to base.
        assertEquals(0, stateAfter { RobotManagerImpl.startCleaning(scope, it) })
        assertEquals(1, stateAfter { RobotManagerImpl.pauseCleaning(scope, it) })
        assertEquals(0, stateAfter { RobotManagerImpl.resumeCleaning(scope, it) })
        assertEquals(2, stateAfter { RobotManagerImpl.returnToBase(scope, it) })
        // basicState, the bound robot's state, must agree with what getBasicStateOf returned.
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
        // -1 is what getBasicStateOf gives for a robot with no stored state.
        assertEquals(-1, RobotManagerImpl.getBasicStateOf(stranger).mainState)
        // with the robot out of reach a command fails and the last known state stays
        cloud.stop()
        // Any nonzero code counts as failure, and the exact code is not checked.
        assertNotEquals(0, run { RobotManagerImpl.pauseCleaning(scope, it) })
        assertEquals(0, run { RobotManagerImpl.fetchBasicState(scope, it) })
        // This is still the 0 stored after startCleaning, because neither the failed pause nor the
        // fetch overwrote it.
        assertEquals(0, RobotManagerImpl.getBasicStateOf(robot).mainState)
    }

    @Test
    fun aSwitchSetOnTheRobotIsReadBack() {
        val setter = RobotControlViewModel3()
        setter.setQuietMode(true)
        // The view model shows that setQuietMode is done by reaching the dismiss-loading state in
        // uiState.
        waitFor { setter.uiState.value?.isDismissLoading() == true }
        assertEquals(true, setter.getQuietMode().value)

        // This second view model has nothing cached, so its values can only come from the robot's
        // answer to fetchRobotStatus.
        val reader = RobotControlViewModel3()
        reader.fetchRobotStatus()
        waitFor { reader.uiState.value?.isDismissLoading() == true }
        assertEquals(true, reader.getQuietMode().value)
        // Auto clean was never set, so it reads back as false.
        assertEquals(false, reader.getAutoClean().value)
    }

    @Test
    fun theQuietModeReadFromTheRobotIsKeptAndLeavesPausedAlone() {
        val scope = MainScope()
        // Each request runs inside a coroutine launched on the IO dispatcher. run waits only for
        // the callback, not for the coroutine to finish.
        assertEquals(0, run { scope.launch(Dispatchers.IO) { RobotManagerImpl.devReqSetQuietMode(true, it) } })
        assertEquals(0, run { scope.launch(Dispatchers.IO) { getQuietMode(it) } })
        // Reading quiet mode back from the robot sets RobotState's flag, and the pause flag stays
        // false.
        assertTrue(RobotState.getInstance().isQuietModeOn)
        assertEquals(false, RobotState.getInstance().paused)
    }

    /** The robot's screen opened as its callers open it (device id, channel, list type). */
    private fun <T : android.app.Activity> open(screen: Class<T>, id: String = robot): T = start(screen,
        Intent().putExtra("extra_device_id", id).putExtra("extra_channel_id", 0).putExtra("extra_list_type", 0))

    /** The screens a test started; closed after it, so the robot map manager counts none of them in the next test. */
    private val startedScreens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * The controller is recorded before setup, so tearDown can close it even if setup throws
     * partway through.
     */
    private fun <T : android.app.Activity> start(screen: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(screen, intent).also { startedScreens += it }.setup().get()

    /** Presses the shown view under [root] whose text is [text]. */
    private fun press(root: View, text: String) {
        // A depth-first search that returns the first shown TextView whose text equals the given
        // text exactly, visiting children in order.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! throws if no such view exists. The assert, labelled with the text, fails when the
        // click reaches no listener.
        assertTrue(text, find(root)!!.performClick())
    }

    @Test
    fun agreeOnTheCaptureGuideAsksOnceAndTurnsPhotosOn() {
        val guide = open(RobotCaptureGuideActivity::class.java)
        press(guide.window.decorView, guide.getString(R.string.agree))
        // Idling lets the dialog fragment attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = guide.supportFragmentManager.fragments.filterIsInstance<TipsDialog>().single()
        press(dialog.requireView(), guide.getString(R.string.common_confirm))
        // photos on in the robot, and the guide hands over to the map home
        waitFor { shadowOf(guide).peekNextStartedActivity() != null }
        assertEquals(RobotMapHomeActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
        // privacy_mode is read back from the robot. The check passes if its data contains "on",
        // and the data doubles as the failure message.
        val kept = TPDeviceInfoStorageContext.sendDeviceRequest(robot, 0, 0, RobotControlGet(CommonGetBean(listOf("privacy_mode"))))
        assertTrue(kept.data, kept.data.contains("\"on\""))
    }

    /**
     * This is the vacuum that settingsHome adds to the account and binds.
     */
    private val vacuum = "80ROBOT00003"

    /** The settings home of a robot vacuum of the account's list, as the home list loads it, once its settings loaded. */
    private fun settingsHome(robotState: () -> Unit = {}): Pair<RobotSettingHomeActivity, RobotSettingHomeViewModel> {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        ServiceLocator.initServices()
        // VIDEO.ROBOTVACUUM is the device type the account's list gets for this robot.
        cloud.addDevice(user, vacuum, "VIDEO.ROBOTVACUUM", "Vacuum", true)
        var listed: Int? = null
        ServiceLocator.deviceListService.refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) { listed = code }
        })
        // Only an answer is awaited here, whatever its code.
        waitFor { listed != null }
        RobotManagerImpl.bindDevice(vacuum, 0, 0)
        // The hook runs after binding and before the screen opens, so anything it writes to the
        // robot is already there when the settings load.
        robotState()
        val home = open(RobotSettingHomeActivity::class.java, vacuum)
        val model = ViewModelProvider(home).get(RobotSettingHomeViewModel::class.java)
        // A non-null power value is the sign that the screen's settings have loaded.
        waitFor { model.powerLiveData.value != null }
        return home to model
    }

    @Test
    fun theSettingsHomeLoadsWithoutAPasswordPageAndItsPasswordRowOpensOne() {
        val (home, _) = settingsHome()
        // Loading alone must start no screen, so no password page opened.
        assertNull(shadowOf(home).peekNextStartedActivity())
        // a robot that refuses the phone's (empty) password: the row opens the password change
        ShadowTPDeviceInfoStorageContext.setPassword(vacuum, 0, "robot-secret")
        // The click must reach the row's listener, and then a screen start is awaited.
        assertTrue(home.findViewById<View>(R.id.robot_setting_device_password_item).performClick())
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(DeviceModifyPwdActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSettingsHomesWifiRowShowsTheNetworkTheRobotIsOn() {
        val (home, model) = settingsHome {
            // connection_type is written to the robot before the home opens, so the home's load
            // reads this network name and signal.
            TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0,
                RobotControlSet(mapOf("connection_type" to mapOf("ssid" to "Garden-2G", "rssi" to "2"))))
        }
        val row = home.findViewById<View>(R.id.wifi_item)
        assertEquals("Garden-2G", row.findViewById<TextView>(R.id.setting_item_right_tv).text.toString())
        assertTrue(row.findViewById<View>(R.id.setting_item_right_tv).isShown)
        // The rssi sent as the string "2" is kept as the number 2.
        assertEquals(2, model.connectionType.rssi)
    }

    /**
     * JUnit makes a new instance for each test, so the counter lives in the companion object to
     * carry on rising across tests.
     */
    private companion object { var listedRobots = 0 }

    /** A robot vacuum of the account's list, as the home list loads it, whose live view is in [videoState], bound. */
    private fun listedRobotWithVideo(videoState: Int): String {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        ServiceLocator.initServices()
        // a robot of its own per test: a late answer for an earlier test's robot is refused by this cloud
        val vacuum = "80ROBOT1%04d".format(++listedRobots)
        cloud.addDevice(user, vacuum, "VIDEO.ROBOTVACUUM", "Vacuum", true)
        var listed: Int? = null
        ServiceLocator.deviceListService.refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) { listed = code }
        })
        waitFor { listed != null }
        // The video state is written before clearState and bindDevice, so the freshly bound
        // manager can learn it only from the robot.
        TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0, RobotControlSet(mapOf("real_time_video" to mapOf("enabled" to videoState))))
        RobotManagerImpl.clearState()
        RobotManagerImpl.bindDevice(vacuum, 0, 0)
        return vacuum
    }

    /**
     * The map home of a robot vacuum of the account's list whose live view is in [videoState] (1 off,
     * 2 on), once it keeps that state from the robot's answer; its video control tapped: the screen it starts.
     */
    private fun tapMapHomesVideo(videoState: Int): Intent {
        val vacuum = listedRobotWithVideo(videoState)
        val home = open(RobotMapHomeActivity::class.java, vacuum)
        val control = home.findViewById<TextView>(R.id.robot_share_tv)
        // Tapping waits until the manager holds the robot's video state and the control shows its
        // text, since the tap's outcome depends on that state.
        waitFor { RobotManagerImpl.getRealTimeVideoState() == videoState && control.isShown && control.text.isNotEmpty() }
        tap(home.window.decorView, home.getString(R.string.robot_share_device))
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        // The started intent is taken from the queue and returned for the caller to check or
        // start.
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun theMapHomesVideoOpensTheLiveViewWithItsSteeringAndMapControls() {
        // Video state 2 means the live view is on.
        val started = tapMapHomesVideo(2)
        assertEquals(PreviewRobotActivity::class.java.name, started.component!!.className)
        val live = start(PreviewRobotActivity::class.java, started)
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = live.supportFragmentManager
        // steering shows first; the Map tab swaps in the map control, Remote control swaps back
        assertTrue(fragments.findFragmentByTag("remoteControl") is RobotSteerFragment)
        // Each tap idles the main looper, so the fragment swap has happened before the tags are
        // looked up.
        tap(live.window.decorView, live.getString(R.string.preview_robot_tab_map_control))
        assertTrue(fragments.findFragmentByTag("mapControl") is RobotMapControlFragment)
        assertNull(fragments.findFragmentByTag("remoteControl"))
        tap(live.window.decorView, live.getString(R.string.preview_robot_tab_remote_control))
        assertTrue(fragments.findFragmentByTag("remoteControl") is RobotSteerFragment)
    }

    @Test
    fun inLandscapeTheLiveViewsJoystickSendsTheRobotUnderRemoteControlAMove() {
        val started = tapMapHomesVideo(2)
        // currentDevID is the vacuum that tapMapHomesVideo bound.
        val vacuum = RobotManagerImpl.currentDevID
        // the phone turned: the live view full screen, its joystick over the picture
        RuntimeEnvironment.setQualifiers("+land")
        val live = start(PreviewRobotActivity::class.java, started)
        val stick = live.findViewById<JoyStick>(R.id.joystick_view)
        // the robot taken under the phone's remote control, ready for a move; the live view's window
        // names the player's device id, not the robot's, so the page is handed the robot's state
        TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0, RobotControlSet(mapOf("basic_state" to mapOf("main_state" to 6))))
        assertEquals(0, run { RobotManagerImpl.fetchBasicState(MainScope(), it) })
        ViewModelProvider(live)[LiveViewModel::class.java].loadBasicState(vacuum)
        // A touch at the horizontal centre and a tenth of the way down the stick is a push
        // straight up, and the dispatch must be consumed.
        fun touch(action: Int) = SystemClock.uptimeMillis().let {
            assertTrue(stick.dispatchTouchEvent(MotionEvent.obtain(it, it, action, stick.width * 0.5f, stick.height * 0.1f, 0)))
        }
        // Reads move_control back from the robot as raw data.
        fun move() = TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0, RobotControlGet(CommonGetBean(listOf("move_control")))).data
        // held up, the robot goes forward; let go, it stops
        touch(MotionEvent.ACTION_DOWN)
        // Up on the stick is expected to give forward_back 1 and left_right 0.
        waitFor { move().contains("\"forward_back\":\"1\",\"left_right\":\"0\"") }
        touch(MotionEvent.ACTION_UP)
        // Letting go should send both axes back to 0.
        waitFor { move().contains("\"forward_back\":\"0\",\"left_right\":\"0\"") }
    }

    @Test
    fun withTheRobotsLiveViewOffTheMapHomesVideoOpensItsSettingsInstead() {
        // Video state 1 means off, and the tap opens the settings page instead of the live view.
        assertEquals(RobotSettingBaseActivity::class.java.name, tapMapHomesVideo(1).component!!.className)
    }

    @Test
    fun theMapHomesResumeSetsTheRobotCleaningAndRechargeFromPausedSendsItBack() {
        val home = open(RobotMapHomeActivity::class.java, listedRobotWithVideo(2))
        // Each control is awaited before it is tapped, because the previous command's answer
        // decides which control the map home shows.
        waitFor { home.findViewById<View>(R.id.resume_tv).isShown }
        tap(home.window.decorView, home.getString(R.string.robot_continue_cleaning))
        waitFor { home.findViewById<View>(R.id.pause_tv).isShown }
        tap(home.window.decorView, home.getString(R.string.robot_pause_cleaning))
        waitFor { home.findViewById<View>(R.id.robot_recharge_tv).isShown }
        tap(home.window.decorView, home.getString(R.string.robot_recharge))
        val recharge = home.findViewById<TextView>(R.id.robot_recharge_tv)
        // After the recharge tap, the same view's text changes to the stop-recharge label once the
        // robot answers.
        waitFor { recharge.text.toString() == home.getString(R.string.robot_stop_recharge) }
    }

    @Test
    fun theLiveViewOfARobotWithItsVideoOffAsksAndTheRobotTurnsItOn() {
        // Video state 0 is neither of the values the map-home tests use.
        val vacuum = listedRobotWithVideo(0)
        // the robot's pages other than the map home start the video whatever its state (the password pages)
        val home = open(RobotSettingHomeActivity::class.java, vacuum)
        // startRobotVideo is called directly with the robot's device from the robot service, and
        // the intent it starts is then opened.
        home.startRobotVideo(home, ServiceLocator.robotService.getDeviceForRobot(vacuum, 0, 0))
        val live = start(PreviewRobotActivity::class.java, shadowOf(home).nextStartedActivity)
        waitFor { live.supportFragmentManager.fragments.any { it is RobotOpenPreviewDialog } }
        val dialog = live.supportFragmentManager.fragments.filterIsInstance<RobotOpenPreviewDialog>().single()
        press(dialog.requireView(), live.getString(R.string.robot_open_preview_open_video))
        // Opening the video from the dialog should leave the robot's real_time_video at enabled 1.
        waitFor { TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0, RobotControlGet(CommonGetBean(listOf("real_time_video")))).data.contains("\"enabled\":1") }
    }

    @Test
    fun theLiveViewsMapTabOfARobotWithNoSavedMapSaysSoAlone() {
        val live = start(PreviewRobotActivity::class.java, tapMapHomesVideo(2))
        tap(live.window.decorView, live.getString(R.string.preview_robot_tab_map_control))
        val map = live.supportFragmentManager.findFragmentByTag("mapControl")!!.requireView()
        // The text view is awaited before its contents are read, because the map fragment fills it
        // in after loading.
        waitFor { map.findViewById<View>(R.id.tvText).isShown }
        assertEquals(live.getString(R.string.robot_map_empty), map.findViewById<TextView>(R.id.tvText).text.toString())
        // Only the empty-map text may show, with neither the load-failure layout nor the update
        // icon visible.
        assertTrue(!map.findViewById<View>(R.id.layoutLoadFail).isShown && !map.findViewById<View>(R.id.ivUpdate).isShown)
    }

    @Test
    fun theLiveViewSettingsSwitchShowsTheRobotsVideoAndTurnsItOn() {
        val vacuum = listedRobotWithVideo(1)
        // The fetch stores the robot's video state of 1 in the manager before the settings page
        // opens.
        assertEquals(0, run { RobotManagerImpl.fetchRealTimeVideo(MainScope(), it) })
        val page = start(RobotSettingBaseActivity::class.java, Intent().putExtra("extra_device_id", vacuum)
            .putExtra("extra_channel_id", 0).putExtra("extra_list_type", 0).putExtra("setting_device_modify_tag", 14))
        waitFor { page.findViewById<View>(R.id.robot_setting_preview_switch_item) != null }
        val row = page.findViewById<View>(R.id.robot_setting_preview_switch_item)
        val switch = row.findViewById<com.jaltatia.uifoundation.view.AnimationSwitch>(R.id.setting_item_right_switch)
        // The switch starts off, and its row's left-top text is visible.
        assertTrue(!switch.switchStatus && row.findViewById<View>(R.id.setting_item_left_top_tv).isShown)
        assertTrue(switch.performClick())
        // The search also walks each fragment's child fragment manager, so a dialog shown from
        // inside a fragment is found too.
        fun dialogs(m: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            m.fragments.flatMap { listOf(it) + dialogs(it.childFragmentManager) }
        waitFor { dialogs(page.supportFragmentManager).any { it is RobotOpenPreviewDialog } }
        val dialog = dialogs(page.supportFragmentManager).filterIsInstance<RobotOpenPreviewDialog>().single()
        press(dialog.requireView(), page.getString(R.string.robot_open_preview_open_video))
        // Opening from this page should leave real_time_video at enabled 2.
        waitFor { TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0, RobotControlGet(CommonGetBean(listOf("real_time_video")))).data.contains("\"enabled\":2") }
    }

    /** Taps the shown text [text] as a finger does: the nearest clickable view holding it takes the tap. */
    private fun tap(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var target: View? = find(root)
        // The search climbs from the matched text up through its parents to the first clickable
        // view, which takes the click.
        while (target != null && !target.isClickable) target = target.parent as? View
        assertTrue(text, target!!.performClick())
        // The main looper is idled after the click, so the effects the click posted have run
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aConfirmedFactoryResetClosesTheSettingsHomeWithTheRebootResult() {
        // a robot that has finished cleaning
        val (home, model) = settingsHome {
            // clean_finish is set on the robot before the home loads, and the next step waits
            // until the model reflects it.
            TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0, RobotControlSet(mapOf("basic_state" to mapOf("clean_finish" to 1))))
        }
        waitFor { model.basicState.isCleanFinish }
        tap(home.window.decorView, home.getString(R.string.robot_setting_home_factory_reset))
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one TipsDialog must be showing when the reset is confirmed.
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<TipsDialog>().single()
        press(dialog.requireView(), home.getString(R.string.common_reboot))
        waitFor { home.isFinishing }
        // The screen finishes with result code 1 and the setting_reboot_success extra set to true.
        assertEquals(1, shadowOf(home).resultCode)
        assertTrue(shadowOf(home).resultIntent.getBooleanExtra("setting_reboot_success", false))
    }

    @Test
    fun theMopWashingPagesRewashAndHotWaterSwitchesEachTurnOnTheirOwnSettingInTheRobot() {
        val (home, _) = settingsHome()
        tap(home.window.decorView, home.getString(R.string.robot_wash_mode_setting_title))
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val page = start(RobotSettingBaseActivity::class.java, shadowOf(home).nextStartedActivity)
        waitFor { page.findViewById<View>(R.id.rewash_item) != null }
        fun switch(row: Int) = page.findViewById<View>(row).findViewById<AnimationSwitch>(R.id.setting_item_right_switch)
        fun kept(setting: String) = TPDeviceInfoStorageContext.sendDeviceRequest(vacuum, 0, 0, RobotControlGet(CommonGetBean(listOf(setting)))).data
        // the two rows show by the robot's control capabilities, which no stand-in reports: their switches are pressed as laid out
        assertTrue(switch(R.id.rewash_item).performClick())
        // The wait ends once either setting is written. The next check requires that only the
        // rewash setting was turned on.
        waitFor { kept("intelligent_rewash").contains("enabled") || kept("hot_water_wash_mode").contains("enabled") }
        assertTrue(kept("intelligent_rewash").contains("\"on\"") && !kept("hot_water_wash_mode").contains("enabled"))
        waitFor { switch(R.id.rewash_item).switchStatus }
        assertTrue(switch(R.id.hot_water_item).performClick())
        waitFor { kept("hot_water_wash_mode").contains("\"on\"") && switch(R.id.hot_water_item).switchStatus }
        // Turning hot water on must leave the rewash switch on.
        assertTrue(switch(R.id.rewash_item).switchStatus)
    }

    @Test
    fun doNotDisturbsPageNamesItsSwitchesAndResumeAfterChargingTurnsOnInTheRobot() {
        val (home, _) = settingsHome()
        tap(home.window.decorView, home.getString(R.string.robot_setting_home_dnd))
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val page = start(RobotSettingBaseActivity::class.java, shadowOf(home).nextStartedActivity)
        waitFor { page.findViewById<View>(R.id.siv_dnd_switch) != null }
        val row = page.findViewById<View>(R.id.siv_dnd_switch)
        assertEquals(page.getString(R.string.robot_breakpoint_clean), row.findViewById<TextView>(R.id.setting_item_left_top_tv).text.toString())
        assertTrue(row.findViewById<View>(R.id.setting_item_left_top_tv).isShown)
        assertTrue(row.findViewById<View>(R.id.setting_item_right_switch).performClick())
        // The manager's breakpoint-clean setting must become enabled after the row's switch is
        // pressed.
        waitFor { RobotManagerImpl.getBreakpointClean().isEnabled }
        val dnd = page.findViewById<View>(R.id.siv_dnd_mode).findViewById<com.jaltatia.uifoundation.view.AnimationSwitch>(R.id.setting_item_right_switch)
        assertTrue(dnd.performClick())
        // The do-not-disturb switch must show as on after it is pressed.
        waitFor { dnd.switchStatus }
    }
}
