/*
 * Signs in to local stub cloud and agreement servers, starts the app, and checks the reminder,
 * cloud space and SIM data card screens that the Me tab's rows open. setUp starts both stubs on
 * free ports and points the app at them through system properties, and tearDown undoes each step.
 * Callback-style account calls become result codes through answer and await, which idle the main
 * looper until a callback lands. mineRow signs in, launches the app, waits for the restored
 * sign-in and taps a Me row, and top gives the page time to load. Each test stores its plans,
 * devices or cards on the stub before mineRow, so the pages find them on their first requests.
 */
package start

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.account.cloud.AccountManagerImpl
import app.cloudstorage3.ServiceHub
import callbacks.ResponseHandler
import com.jaltatia.storage.SPUtils
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderMealListActivity
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderServiceActivity
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderSettingActivity
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderSettingRepeatDateActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.DalraNiaActivity
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaMealListActivity
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaServiceActivity
import com.jaltatia.tpserviceimplmodule.dalrania.DalraNiaSettingActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardChooseDeviceActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardPackageDetailActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardPackageUsedActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardStatusListActivity
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.melsaro.ipc.R
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import stubs.agreements.AgreementServer
import stubs.cloud.CloudServer
import java.time.Duration
import java.time.Instant

/**
 * The cloud services reached from the Me tab: the reminder service (Cloud AI row) with the plans
 * the account holds, its reminder settings kept by the cloud and the rule of the repeat days; the
 * cloud space (Cloud space row) with its plans and plan page; the SIM data cards (Mobile data card
 * row) with the choice of devices to buy plans for and a card's plans.
 */
@RunWith(RobolectricTestRunner::class)
class CloudReminderScreensTest {

    /**
     * A new stub is started for each test, and the app reaches it only through the property set in
     * setUp.
     */
    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    /**
     * Lazy, so it is first built inside a test, after setUp has set the servers' properties.
     */
    private val screens by lazy { Screens() }
    /**
     * Signs in and keys every plan granted on the stub; the cloud space plan page is expected to
     * show it.
     */
    private val name = "owner@example.com"

    @Before
    fun setUp() {
        // Moves Robolectric's clock forward by the current epoch milliseconds, so the app's clock
        // reads about the real time instead of starting near zero.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        // Port 0 lets the stub take any free port, and url() reports the one it took.
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    @After
    fun tearDown() {
        // Logs out only a remembered account and waits for the reply before the servers stop.
        if (AccountManagerImpl.isRemembered()) {
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        // Clears the token so the next test does not start with this test's sign-in.
        TPNetworkContext.setToken("")
    }

    /**
     * Polls the lambda and idles the main looper between tries so posted callbacks can run. It
     * stops after 500 tries of 10 ms each, counting only the sleeps, then checks once more and
     * throws "no answer" if the result is still null.
     */
    private fun <T> await(answer: () -> T?): T {
        var waited = 0L
        while (answer() == null && waited < 5000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            waited += 10
        }
        return answer() ?: error("no answer")
    }

    /**
     * Turns a ResponseHandler request into its response code: the callback fills answer, and await
     * waits until it is set.
     */
    private fun answer(request: (ResponseHandler<String>) -> Unit): Int {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    /** Signed in with a saved account, the Cloud AI row of the Me tab: the reminder service page. */
    private fun reminderServicePage(): CloudReminderServiceActivity = mineRow(R.id.cloud_ai_item)

    /** Signed in with a saved account, the screen a row of the Me tab opens (after ready, once the home list shows). */
    private fun <T : Activity> mineRow(row: Int, ready: () -> Unit = {}): T {
        // Looks up the account first; this call's code is not checked.
        answer { AccountManagerImpl.queryUserInfo(name, it) }
        // Uses the code the stub itself issued for this address, and expects a result of 0.
        assertEquals(0, answer { AccountManagerImpl.requestEmailCode(name, "secret1", cloud.verificationCode(name)!!, it) })
        // Stays null until a callback runs: success stores 0 and failure stores the error code, so
        // a failed assertion shows that code.
        var signedIn: Int? = null
        AccountManagerImpl.loginWithVeriCode(name, "secret1", "", false, LoginEventType.MANUAL_LOGIN, false,
            object : DeviceOperationCallback {
                override fun onSuccess(jsonData: String) {
                    signedIn = 0
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    signedIn = errorCode
                }
            })
        assertEquals(0, await { signedIn })
        // Written before launch, so the started app reads this flag as false.
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "user_protocol_update_wl", false)
        screens.launch()
        screens.until { screens.top() is MainActivity }
        val main = screens.top() as MainActivity
        // The start signs the saved account in again; the rows' pages ask the cloud with it.
        assertTrue(screens.until(30000) { CloudLoginContext.isLoggedIn() })
        // Lets the start's own requests settle before the hook and the Me tab.
        screens.run(1000)
        // Runs after the restored sign-in but before the Me tab opens; the data card test uses it
        // to load the device list first.
        ready()
        assertTrue(main.findViewById<View>(R.id.main_activity_tab_mine_layout).performClick())
        screens.run(500)
        // The fragment tagged "mine" must exist by now, so the tap on the tab and the 500 ms of
        // looper time before this line are needed.
        main.supportFragmentManager.findFragmentByTag("mine")!!.requireView().findViewById<View>(row).performClick()
        return top()
    }

    /** Lets the screens load from the cloud, then the top screen. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> top(): T {
        // Ten rounds of 200 ms of looper time and 50 ms of real sleep: 2 s on the app's clock and
        // 0.5 s real time for background answers to arrive.
        for (i in 0 until 10) {
            screens.run(200)
            Thread.sleep(50)
        }
        // The cast is unchecked, so a wrong T fails with a ClassCastException only where the
        // result is used as T.
        return screens.top() as T
    }

    /**
     * A text counts only if it ends in a colon, a space and the given text, so a text that merely
     * contains it does not match.
     */
    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    @Test
    fun theServicePageListsThePlansHeldAndTheSettingsKeepASwitchedReminder() {
        // Granted before the page opens, so the page's first read of the account's plans includes
        // it.
        cloud.grantReminderPlan(name, 7, "Phone reminders 100", 100, 30)
        val service = reminderServicePage()
        assertTrue(screens.press(screens.string("cloud_reminder_meal_list_title")))
        assertTrue(top<Activity>() is CloudReminderMealListActivity)
        assertTrue(shows("Phone reminders 100"))
        // Finishing the list brings the service page back on top.
        screens.top()!!.finish()

        assertTrue(screens.press(screens.string("cloud_reminder_setting_title")))
        val settings = top<CloudReminderSettingActivity>()
        val sms = settings.findViewById<View>(R.id.reminder_setting_sms_push_item).findViewById<AnimationSwitch>(R.id.setting_item_right_switch)
        // The switch starts off, so after the tap it must read as on once the page is reopened.
        assertFalse(sms.switchStatus)
        assertTrue(sms.performClick())
        // Gives the switch's save time to reach the stub before the page closes.
        top<Activity>()
        settings.finish()

        // Opened again, the page reads the setting back from the cloud.
        assertTrue(service == screens.top())
        assertTrue(screens.press(screens.string("cloud_reminder_setting_title")))
        val again = top<CloudReminderSettingActivity>()
        assertTrue(again.findViewById<View>(R.id.reminder_setting_sms_push_item).findViewById<AnimationSwitch>(R.id.setting_item_right_switch).switchStatus)
    }

    @Test
    fun theLastRepeatDayCannotBeClearedAndDoneReturnsTheDaysInTheDevicesOrder() {
        reminderServicePage()
        assertTrue(screens.press(screens.string("cloud_reminder_setting_title")))
        top<Activity>()
        assertTrue(screens.press(screens.string("cloud_reminder_push_plan")))
        top<Activity>()
        assertTrue(screens.press(screens.string("cloud_time_plan_custom")))
        assertTrue(screens.press(screens.string("cloud_time_plan_repeat")))
        val page = top<CloudReminderSettingRepeatDateActivity>()
        // Every day is chosen; clearing all but Monday leaves Monday, which can't be cleared.
        val days = page.findViewById<ListView>(R.id.repeat_date_list)
        // Rows are toggled by position; the last tap, on row 1, tries to clear the only day left.
        for (day in listOf(0, 2, 3, 4, 5, 6, 1)) {
            // The arguments are the row's view, its position and its id, with id equal to
            // position.
            days.performItemClick(days.getChildAt(day), day, day.toLong())
        }
        // The device's order: bit 1 Sunday to bit 6 Friday, bit 0 Saturday.
        days.performItemClick(days.getChildAt(6), 6, 6)
        assertTrue(page.findViewById<View>(R.id.title_bar_right_tv).performClick())
        // 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (which is -1).
        assertEquals(1, shadowOf(page).resultCode)
        // Rows 1 and 6 are left chosen, giving bits 2 and 0: 4 or 1 = 5. The default 0 makes a
        // missing extra fail.
        assertEquals(4 or 1, shadowOf(page).resultIntent.getIntExtra("setting_device_setting_repeat_mode", 0))
    }

    @Test
    fun allDayThenCustomShowsTheDefaultPlansRepeatDaysAgain() {
        reminderServicePage()
        assertTrue(screens.press(screens.string("cloud_reminder_setting_title")))
        top<Activity>()
        assertTrue(screens.press(screens.string("cloud_reminder_push_plan")))
        val plan = top<Activity>()
        assertTrue(screens.press(screens.string("cloud_time_plan_custom")))
        val repeat = plan.findViewById<TextView>(R.id.cloud_time_plan_repeat_tv)
        // Captured while custom still shows the default plan's days.
        val everyDay = repeat.text.toString()
        assertTrue(screens.press(screens.string("cloud_time_plan_repeat")))
        val page = top<CloudReminderSettingRepeatDateActivity>()
        val days = page.findViewById<ListView>(R.id.repeat_date_list)
        // Toggling row 0 changes the days, so the repeat text must differ once Done returns.
        days.performItemClick(days.getChildAt(0), 0, 0)
        assertTrue(page.findViewById<View>(R.id.title_bar_right_tv).performClick())
        top<Activity>()
        assertNotEquals(everyDay, repeat.text.toString())
        // All day resets the plan, so custom shows the default's days again.
        assertTrue(screens.press(screens.string("cloud_time_plan_all_day")))
        assertTrue(screens.press(screens.string("cloud_time_plan_custom")))
        assertEquals(everyDay, repeat.text.toString())
    }

    @Test
    fun theCloudSpaceOpensItsTrialAndListsItWithTheBoughtPlanOnItsPages() {
        // 50L shl 30 is 50 × 1,073,741,824 = 53,687,091,200 bytes.
        cloud.grantSpacePlan(name, 12, "Cloud space 50 GB", 50L shl 30, 30)
        val service = mineRow<DalraNiaServiceActivity>(R.id.cloud_space_item)
        // The service page itself must list the bought plan before its plan list is opened.
        assertTrue(screens.until { shows("Cloud space 50 GB") })
        assertTrue(screens.press(screens.string("cloud_space_plans")))
        assertTrue(top<Activity>() is DalraNiaMealListActivity)
        // Opening the page took the trial once; both plans are held.
        assertTrue(shows("Cloud space trial (trial)"))
        assertTrue(shows("Cloud space 50 GB"))
        screens.top()!!.finish()

        // top() lets the service page resume before its identity is compared.
        assertTrue(service == top<Activity>())
        assertTrue(screens.press(screens.string("cloud_space_plan_details")))
        assertTrue(top<Activity>() is DalraNiaActivity)
        assertTrue(shows("Cloud space 50 GB"))
        assertTrue(shows(name))
    }

    /**
     * Whether the cloud space page comes to show the text (within 30 s: the page waits on two cloud answers in turn); the
     * upload settings it opens while uploads are off are closed.
     */
    private fun spacePageShows(text: String) = screens.until(30000) {
        (screens.top() as? DalraNiaSettingActivity)?.finish()
        // Each poll closes an upload settings page that opened, and holds only when the service
        // page is on top and shows the text.
        screens.top() is DalraNiaServiceActivity && shows(text)
    }

    @Test
    fun theCloudSpaceOpenedAgainShowsTheTrialItTookTheFirstTime() {
        mineRow<Activity>(R.id.cloud_space_item)
        assertTrue(spacePageShows("Cloud space trial"))
        // Back to the main screen; tapping the row directly avoids signing in a second time
        // through mineRow.
        screens.top()!!.finish()
        val main = top<MainActivity>()
        main.supportFragmentManager.findFragmentByTag("mine")!!.requireView().findViewById<View>(R.id.cloud_space_item).performClick()
        assertTrue(spacePageShows("Cloud space trial"))
    }

    @Test
    fun theDataCardRowListsTheLteCardsAndTheBatchChoiceShowsACardsPlans() {
        // One id ties the device, its card, its package and its LTE capability together.
        val lte = "AABBCCDDEE31"
        cloud.addDevice(name, lte, "SURVEILLANCECAMERA", "Garage", true)
        cloud.insertFlowCard(lte, "89860000000000000031")
        cloud.grantFlowPackage(lte, "Data 10 GB", 10240.0, 30)
        // The phone is on Wi-Fi with internet, so the home list loads.
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The home list loads only when the active network has Wi-Fi transport and internet
        // capability, so both are set before launch.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, wifi)
        // The camera reports its SIM module once the home list holds it.
        mineRow<Activity>(R.id.flow_card_item) {
            // Opens the device list tab and waits for devices of category 0 before the capability
            // is set.
            assertTrue(screens.top()!!.findViewById<View>(R.id.main_activity_tab_device_list_layout).performClick())
            screens.until { ServiceHub.deviceListService.getDevicesByCategory(0).isNotEmpty() }
            ShadowTPDeviceInfoStorageContext.setCapability(lte, "isSupportLTE", true)
        }
        assertTrue(screens.top() is FlowCardStatusListActivity)
        // The card with its ICCID; All packages lists the plans on it.
        assertTrue(screens.until { shows("8986 0000 0000 0000 0031") })
        // The button's label is formatted with a count of 1, matching the single package granted.
        assertTrue(screens.press(RuntimeEnvironment.getApplication().getString(R.string.cloudsvc_flow_card_used, 1)))
        assertTrue(top<Activity>() is FlowCardPackageUsedActivity)
        assertTrue(shows("Data 10 GB"))
        screens.top()!!.finish()
        assertTrue(top<Activity>() is FlowCardStatusListActivity)
        assertTrue(screens.press(screens.string("flow_card_batch_recharge")))
        val choice = top<FlowCardChooseDeviceActivity>()
        assertTrue(shows("Garage"))
        val next = choice.findViewById<View>(R.id.cda_choose_device_confirm_btn)
        // Next stays disabled until a device is picked.
        assertFalse(next.isEnabled)
        assertTrue(screens.press("Garage"))
        top<Activity>()
        assertTrue(next.isEnabled)
        // With the only device picked, the select-all control shows the unselect-all label.
        assertTrue(shows(screens.string("common_unselect_all")))

        assertTrue(screens.press(screens.string("service_detail_tips")))
        assertTrue(top<Activity>() is FlowCardPackageDetailActivity)
        assertTrue(shows("Data 10 GB"))
    }
}
