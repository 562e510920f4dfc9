/*
 * Signs in against a fresh CloudServer after ApplicationInitializer has set up the app, then works
 * through the DeviceListManagerImpl singleton and two group screens. The rename test creates a
 * group at the cloud, opens GroupNameActivity on it, saves a new name through the title bar and
 * reads the group back from the cloud. The transfer test fills the manager's home list by hand
 * before the screen starts, so the screen sees exactly two homes.
 */
package com.jaltatia.devmanager.ui.devicegroup

import android.app.Application
import android.content.Intent
import android.os.Looper
import bootstrap.ApplicationInitializer
import com.google.gson.JsonParser
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.ipc.bean.HomeBean
import com.melsaro.ipc.R
import devicelist.DeviceListManagerImpl
import kotlinx.coroutines.runBlocking
import com.jaltatia.tplibcomm.app.LibcommTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudServer

/**
 * Renaming a device group on its name screen: the name goes to the cloud through the device-list
 * manager and comes back to the caller. Also the transfer screen's title when a device moves home.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class GroupNameActivityTest {

    private lateinit var cloud: CloudServer
    private val name = "grouper@example.com"

    @Before
    fun setUp() {
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        // Runs before sign-in and before any screen is built.
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        runBlocking {
            val client = TPNetworkContext.clientInfo
            TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(name, "1", client.appType, client.terminalId))
            TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
                CloudRegisterBean(name, "1", "pw", cloud.verificationCode(name) ?: "", false, client.appType, client.model, client.terminalId))
            val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
                SecureLoginBean(name, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
            TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        }
    }

    @After
    fun tearDown() {
        cloud.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    @Test
    fun aRenamedGroupIsSavedAtTheCloudAndReturned() {
        val manager = DeviceListManagerImpl.getInstance()
        val (home, groupId) = runBlocking {
            // The new account has exactly one home, and single() fails the test otherwise.
            val home = manager.requestHomeList("").second.single().groupId
            // The new group Yard sits under that home, and its groupId is read from the answer.
            val added = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "addDeviceGroup",
                """{"groupTag":{"name":"Yard","pGroupId":"$home"}}""")
            home to JsonParser.parseString(added.second).asJsonObject.get("groupId").asString
        }
        // The extras give the screen the group's ID, its current name Yard and the identity
        // CUSTOM.
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupNameActivity::class.java)
            .putExtra("function", 1).putExtra("group_id", groupId)
            .putExtra("group_name", "Yard").putExtra("identity", "CUSTOM")
        val activity = Robolectric.buildActivity(GroupNameActivity::class.java, intent).setup().get()

        activity.findViewById<TPCommonEditTextCombine>(R.id.group_name_edit_text).clearEditText.setText("Garden")
        // The title bar's right text saves the name; the save finishes later, so the loop idles
        // the main looper every 5 ms until the activity finishes or 10 seconds pass.
        activity.findViewById<TitleBar>(R.id.group_name_title_bar).rightText.performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        // The activity must finish with result code 60302 and the new name in its result intent.
        assertEquals(60302, shadowOf(activity).resultCode)
        assertEquals("Garden", shadowOf(activity).resultIntent.getStringExtra("group_name"))
        // Reading the home's groups back from the cloud shows that the name was stored there, not
        // only handed back to the caller.
        val saved = runBlocking { manager.fetchLightGroups(home) }.single { it.id == groupId }
        assertEquals("Garden", saved.name)
    }

    @Test
    fun aDeviceMovedToAnotherHomeShowsThatHomesNameAsTitle() {
        val manager = DeviceListManagerImpl.getInstance()
        val home = runBlocking { manager.requestHomeList("").second.single().groupId }
        val cabin = runBlocking {
            val added = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "addDeviceGroup",
                """{"groupTag":{"name":"Cabin","pGroupId":"-1","level":20}}""")
            JsonParser.parseString(added.second).asJsonObject.get("groupId").asString
        }
        // The singleton's list is replaced by these two homes, and home is set as the manager's
        // account ID.
        manager.homeList.clear()
        manager.homeList.add(HomeBean(home, "My home", "MY_FAMILY", 1, 0, false))
        manager.homeList.add(HomeBean(cabin, "Cabin", "CUSTOM", 0, 0, false))
        manager.setAccountId(home)
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupTransferDeviceActivity::class.java)
            .putExtra("group_id", "").putExtra("transfer_device_type", 1)
        val activity = Robolectric.buildActivity(GroupTransferDeviceActivity::class.java, intent).setup().get()
        // One more idle lets work posted during setup run before the title is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The only other home is where the device goes; its name heads the screen.
        assertEquals("Cabin", activity.findViewById<TextView>(R.id.title_bar_center_tv).text.toString())
    }
}
