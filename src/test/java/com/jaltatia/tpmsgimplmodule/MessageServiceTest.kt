/*
 * Exercises the MessageService reached through its ARouter route, against a local CloudServer.
 * signIn starts the server, points the network layer at it through a system property, and
 * registers and logs in the test account; tearDown undoes all three. service() initialises the
 * application before each navigation. Callbacks land on the main looper, so waitFor idles it until
 * a test's flag is set. The tests cover unread counts, listing, mark-read and delete, the home
 * tab's alarm icon, face and visitor descriptions, and the type filter's pairs.
 */
package com.jaltatia.tpmsgimplmodule

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devmanager.ui.devicelist.DeviceListAllFragment
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.ipc.bean.MessageExtendBean
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.melsaro.ipc.R
import devicelist.accessDeviceListService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The message service as the home tab and the NVR console reach it by its route: the home tab's
 * message icon opening a channel's messages, a device's
 * unread count over its channels, its message list, and marking read / deleting from that list,
 * against the stand-in cloud; the text of a face message and the type filter's pairs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class MessageServiceTest {

    /**
     * Stays null in tests that never call signIn, so tearDown has no server to stop.
     */
    private var cloud: CloudServer? = null
    private val user = "messages@example.com"

    /**
     * Each test signs in afresh, so the property and token are cleared after every test, including
     * ones that failed.
     */
    @After
    fun tearDown() {
        cloud?.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Unlike the settings tests' await, this throws IllegalStateException "no answer" once 10 s
     * pass instead of returning. The deadline is checked before each idle round.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * runBlocking waits for each request in turn. The server holds a verification code once asked,
     * register submits it (or an empty string if there is none), and the token from secureLogin is
     * set for every later request.
     */
    private fun signIn(): CloudServer = runBlocking {
        val server = CloudServer.start(0)
        cloud = server
        System.setProperty(CloudServerSetting.PROPERTY, server.url())
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", server.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        server
    }

    private fun service(): MessageService {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        return ARouter.getInstance().build("/MessageManager/ServicePath").navigation() as MessageService
    }

    @Test
    fun theRoutedServiceCountsListsMarksReadAndDeletesADevicesMessages() {
        val server = signIn()
        // The third message is on a channel outside the 0, 1 filter used below, so counts and
        // lists see only two messages.
        server.addMessage(user, "80NVR", 0, 1, intArrayOf(2), 1000L, "Motion")
        server.addMessage(user, "80NVR", 1, 1, intArrayOf(3), 2000L, "Person")
        server.addMessage(user, "80NVR", 2, 1, intArrayOf(3), 3000L, "Other channel")
        val service = service()
        // Looking up the interface through ARouter gives the same implementation class as the
        // route.
        assertSame(service.javaClass, ARouter.getInstance().navigation(MessageService::class.java).javaClass)
        // The Main dispatcher runs on the Robolectric main looper, which waitFor idles.
        val scope = CoroutineScope(Dispatchers.Main)

        // The count comes from the response value of loadMessageList for channels 0 and 1, not
        // from the response code.
        fun unread(): Int {
            var count: Int? = null
            service.loadMessageList(scope, "80NVR", null, null, listOf(0, 1), true, object : ResponseHandler<Int> {
                override fun onResponse(code: Int, response: Int, message: String) {
                    count = response
                }
            })
            waitFor { count != null }
            return count!!
        }
        fun list(): MutableList<NVRChannelMessageBean> {
            var loaded: MutableList<NVRChannelMessageBean>? = null
            service.queryMessagesByFilter(scope, "80NVR", listOf(0, 1), null, null, object : MessageService.LoadCallback {
                override fun onLoading() {}
                override fun afterLoad(messageBeanList: MutableList<NVRChannelMessageBean>) {
                    loaded = messageBeanList
                }
            })
            waitFor { loaded != null }
            return loaded!!
        }
        // The operation codes are traced by their effects below: 2 on the selected message drops
        // unread from 2 to 1, and 1 with all set empties the list.
        fun operate(messages: List<NVRChannelMessageBean>, all: Boolean, operation: Int): Boolean {
            var ok: Boolean? = null
            service.queryNvrMessages(messages, all, null, listOf(0, 1), operation, object : MessageService.FinishCallback {
                override fun onFinish(isSuccess: Boolean, errorMessage: String, selectNumber: Int) {
                    ok = isSuccess
                }
            })
            waitFor { ok != null }
            return ok!!
        }

        assertEquals(2, unread())
        val messages = list()
        // The list comes newest first: 2000, then 1000.
        assertEquals(listOf(2000L, 1000L), messages.map { it.time })
        // Selecting index 0 picks the newer "Person" message. After the read operation its isRead
        // is true and the older message's is still false.
        messages[0].isSelect = true
        assertEquals(true, operate(messages, false, 2))
        assertEquals(1, unread())
        assertEquals(listOf(true, false), list().map { it.isRead })
        assertEquals(true, operate(list(), true, 1))
        assertEquals(emptyList<Long>(), list().map { it.time })
    }

    /**
     * This test swaps in the full app because the home tab needs the app's network state.
     */
    @Test
    @Config(application = IPCApplication::class) // the app's network state, which the home tab shows
    fun theHomeTabsMessageIconOpensTheChannelsMessagesWhenItHasUnreadOnes() {
        val server = signIn()
        // The device must be in the stored list before the home tab can act on it. After the
        // refresh, single() fails unless exactly one device is stored.
        server.addDevice(user, "AABBCCDDEEFF01", "SURVEILLANCECAMERA", "Front door", true)
        server.addMessage(user, "AABBCCDDEEFF01", 0, 1, intArrayOf(2), 1000L, "Motion")
        server.addMessage(user, "AABBCCDDEEFF01", 0, 1, intArrayOf(3), 2000L, "Person")
        service()
        var refreshed: Int? = null
        accessDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) {
                refreshed = code
            }
        })
        waitFor { refreshed != null }
        val device = accessDeviceListService().getAllDevices().single()
        // A plain FragmentActivity hosts the home fragment. commitNow attaches it synchronously,
        // so onAlarmClicked runs on a fragment that is already attached.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = DeviceListAllFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()

        // Clicking the alarm icon for channel 0, which has two unread messages, starts
        // MessageEventListActivity. waitFor polls the shadow for that intent.
        home.onAlarmClicked(device, 0)
        var started: Intent? = null
        waitFor { shadowOf(host).nextStartedActivity?.also { started = it } != null }
        assertEquals(MessageEventListActivity::class.java.name, started!!.component!!.className)
        val opened = started!!.getSerializableExtra("message_device_info") as DeviceBeanForMessageSelect
        // The extra carries the cloud id and the unread count 2. Its latest time is 2000, the
        // newer of the two messages.
        assertEquals("AABBCCDDEEFF01" to 2, opened.cloudDeviceID to opened.unreadCount)
        assertEquals(2000L, opened.latestTime)
    }

    @Test
    fun aSingleFaceMessageNamesTheFaceAVisitorMessageItsFirstVisitorsAndSeveralEventsGetTheSummaryTitle() {
        // No signIn here, because descriptions are built locally from the message bean.
        val service = service()
        val app = RuntimeEnvironment.getApplication()
        fun describe(subTypes: IntArray, face: String) = service.getMessageDescription(NVRChannelMessageBean(
            messageType = 1, messageSubType = subTypes, messageExtend = MessageExtendBean().apply { faceComment = face }))
        // The title is cut from the description itself at the last space, so the test does not
        // depend on its wording. For example, "T (Ann)" gives "T".
        val title = describe(intArrayOf(17), "Ann").substringBeforeLast(" ")
        assertEquals("$title (Ann)", describe(intArrayOf(17), "Ann"))
        // An empty face comment and the default comment both show the unknownFace text in place of
        // a name.
        assertEquals("$title (${app.getString(R.string.unknownFace)})", describe(intArrayOf(17), ""))
        assertEquals("$title (${app.getString(R.string.unknownFace)})",
            describe(intArrayOf(17), app.getString(R.string.defaultFaceComment)))
        // Two sub types give the multi-type title whatever the face comment is.
        assertEquals(app.getString(R.string.multiTypeTitle), describe(intArrayOf(17, 2), "Ann"))

        // Sub type 24 with no names gives the bare title. With five names, the placeholder is
        // skipped and only A and B are kept, joined by the separator shown, then the "more" text
        // follows.
        fun visitors(names: List<String>) = service.getMessageDescription(NVRChannelMessageBean(
            messageType = 1, messageSubType = intArrayOf(24), messageExtend = MessageExtendBean().apply { visitorComment = names }))
        // at most two names, placeholders skipped, then the "more" text
        assertEquals(visitors(emptyList()) + " | A\u3001B" + app.getString(R.string.nameListMoreText),
            visitors(listOf("A", app.getString(R.string.emptyNamePlaceholder), "B", "C", "D")))
    }

    @Test
    fun aWholeTypeInTheFilterExpandsToItsSubTypesWithTheirTypesFirst() {
        // The two lists pair up by index, so types[i] belongs to subTypes[i].
        val (types, subTypes) = service().getChannelRange(1)
        assertEquals(types.size, subTypes.size)
        // type 12's own-named events come as sub type -1; every other sub type of the alarms is type 1
        assertEquals(12 to -1, types[0] to subTypes[0])
        // The next three sub types are 1, 6 and 7, and every entry after the first has type 1.
        assertEquals(listOf(1, 6, 7), subTypes.drop(1).take(3))
        assertEquals(setOf(1), types.drop(1).toSet())
    }
}
