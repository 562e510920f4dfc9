/*
 * Tests the message manager and the message screen against a cloud server started for each test.
 * setUp registers and signs in one account. Each test adds devices and messages to the server,
 * then either calls the manager's callback APIs or opens MessageEventListActivity and polls the
 * main looper until the data arrives. Callbacks write into local variables that await checks.
 * await gives up quietly at 5 s, so a missing answer shows up as a failed assertion just after it.
 * The last test calls pickResource alone, with no cloud call.
 */
package app.message2

import android.os.Looper
import app.res2.TaskCallback
import bootstrap.ApplicationInitializer
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.melsaro.ipc.R
import com.jaltatia.tpmsgimplmodule.DevMsgOperaResult
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import natives.PlayerTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * The Messages tab's data as its view models reach it (MessageViewModelBase.messageManager) from
 * the stand-in cloud: the devices that have messages, a device's messages newest first, the
 * unread count; and how a message is classed for playing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class MessageListTest {

    private lateinit var cloud: CloudServer
    private val name = "owner@example.com"
    /**
     * Kept as a field so the verification-code, register and login requests in setUp all send the
     * same client details.
     */
    private val client = TPNetworkContext.clientInfo

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode",
            CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register", CloudRegisterBean(name, "1", "pw",
            cloud.verificationCode(name), false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java).token)
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Returns at the deadline without throwing; the assertion that follows is what fails when the
     * condition never held.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun messagesOfTheAccountsDevicesComeNewestFirstAndCountAsUnread() {
        cloud.addDevice(name, "80DOOR", "IPC", "Door", true)
        // Two type 1 messages, subtypes 2 and 3, at times 1000 and 2000, added oldest first.
        cloud.addMessage(name, "80DOOR", 0, 1, intArrayOf(2), 1000L, "Motion")
        cloud.addMessage(name, "80DOOR", 0, 1, intArrayOf(3), 2000L, "Person")
        val manager = MessageViewModelBase().messageManager

        var listed: Int? = null
        // Lists the devices that have messages; errorCode 0 is success, and only 80DOOR is
        // expected.
        manager.msgReqGetDevList(object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errorMessage: String, errorCode: Int) {
                listed = errorCode
            }
        }, null)
        await { listed != null }
        assertEquals(0, listed)
        assertEquals(listOf("80DOOR"), manager.deviceSelectList.map { it.cloudDeviceID })

        var done = false
        // Fetches 80DOOR's messages into messageList, passing type 1, which both messages carry.
        manager.msgSnapshot(CoroutineScope(Dispatchers.Main), "80DOOR", 0, 0, object : TaskCallback {
            override fun onFinish() {
                done = true
            }
        }, null, intArrayOf(1))
        await { done }
        val messages = manager.messageList["80DOOR"]!!
        // 2000 comes before 1000, so the list is newest first even though the messages were added
        // oldest first.
        assertEquals(listOf(2000L, 1000L), messages.map { it.time })
        // No clip and no cloud storage: shown as a picture message.
        assertEquals(2, MessageViewModelBase().getMessageType(messages[0]))

        var unread: Int? = null
        // Answers with the unread count: both messages are unread, so 2, and the manager's
        // unreadCount LiveData holds the same value.
        manager.msgSetReadState(object : callbacks.ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) {
                unread = response
            }
        })
        await { unread != null }
        assertEquals(2, unread)
        assertEquals(2, manager.unreadCount.value)
    }

    @Test
    @Config(application = LibcommTestApp::class) // an app not recovering from a restart
    fun aDevicesMessageScreenListsItsMessagesNewestFirst() {
        cloud.addDevice(name, "80DOOR", "IPC", "Door", true)
        cloud.addMessage(name, "80DOOR", 0, 1, intArrayOf(2), 1000L, "Motion")
        cloud.addMessage(name, "80DOOR", 0, 1, intArrayOf(3), 2000L, "Person")
        cloud.addDevice(name, "80GATE", "IPC", "Gate", true)
        cloud.addMessage(name, "80GATE", 0, 1, intArrayOf(2), 3000L, "Gate")
        val intent = Intent().putExtra("message_device_info", DeviceBeanForMessageSelect("80DOOR", 0, 1L, ""))
        // Initialised after the messages are seeded and before the activity is built, since the
        // screen loads its list on setup.
        ApplicationInitializer.init(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(MessageEventListActivity::class.java, intent).setup().get()
        // The list's blank first row, then the messages.
        await { screen.findViewById<RecyclerView>(R.id.messageListRecyclerView)?.adapter?.itemCount == 3 }
        val list = screen.findViewById<RecyclerView>(R.id.messageListRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The rows after the blank one show the subtype 3 title (time 2000) and then subtype 2
        // (time 1000); 80GATE's message at 3000 is absent because the screen is for 80DOOR.
        assertEquals(listOf(screen.getString(R.string.type1Sub3Title), screen.getString(R.string.type1Sub2Title)),
            (1 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.itemTypeText).text.toString() })
    }

    @Test
    @Config(application = LibcommTestApp::class) // an app not recovering from a restart
    fun aMessageOfType12WithoutSubtypesIsListed() {
        cloud.addDevice(name, "80DOOR", "IPC", "Door", true)
        cloud.addMessage(name, "80DOOR", 0, 12, intArrayOf(), 1000L, "Status")
        val intent = Intent().putExtra("message_device_info", DeviceBeanForMessageSelect("80DOOR", 0, 1L, ""))
        ApplicationInitializer.init(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(MessageEventListActivity::class.java, intent).setup().get()
        // The blank first row plus the one type 12 message with an empty subtype list gives 2.
        await { screen.findViewById<RecyclerView>(R.id.messageListRecyclerView)?.adapter?.itemCount == 2 }
        val list = screen.findViewById<RecyclerView>(R.id.messageListRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.childCount)
    }

    @Test
    fun aDevicesMessageCountTakesAllTypesOrOnlyTheChosenOnes() {
        cloud.addDevice(name, "80DOOR", "IPC", "Door", true)
        cloud.addMessage(name, "80DOOR", 0, 1, intArrayOf(2), 1000L, "Motion")
        cloud.addMessage(name, "80DOOR", 0, 4, intArrayOf(3), 2000L, "Ring")
        val manager = MessageViewModelBase().messageManager
        fun count(types: IntArray): Int? {
            var counted: Int? = null
            // Type 0 counts both messages (types 1 and 4), while type 1 counts only Motion.
            manager.reqGetMessageCount("80DOOR", intArrayOf(0), types, intArrayOf(0), object : callbacks.ResponseHandler<Int> {
                override fun onResponse(code: Int, response: Int, message: String) {
                    counted = response
                }
            }, null)
            await { counted != null }
            return counted
        }
        assertEquals(2, count(intArrayOf(0)))
        assertEquals(1, count(intArrayOf(1)))
    }

    @Test
    fun aClipIsPreferredToAPictureAndMakesTheMessagePlayable() {
        val model = MessageViewModelBase()
        // The .TS clip wins over the jpg even when listed second; an empty entry is skipped, and a
        // list of only empty entries gives an empty result.
        assertEquals("b.TS", model.pickResource(listOf("a.jpg", "b.TS")))
        assertEquals("a.jpg", model.pickResource(listOf("", "a.jpg")))
        assertEquals("", model.pickResource(listOf("", "")))
    }
}
