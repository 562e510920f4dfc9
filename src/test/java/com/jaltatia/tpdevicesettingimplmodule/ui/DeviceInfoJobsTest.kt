/*
 * Opens a camera's own setting pages (info, password, transfer and shortcut) for an account whose
 * camera comes from the test cloud, and checks what each page shows or what the cloud then holds.
 * The share and transfer tests add a second account with registerFriend, asking for a registration
 * code and then registering with the code that the cloud kept for it. Password tests fill the
 * three form fields through EditFormBinding, then tap the form's first label to submit. Wake-up,
 * stored password and capability states are set on ShadowTPDeviceInfoStorageContext before the
 * page is built, so the page reads them when it starts.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.binding5.EditFormBinding
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.ShareContactsBean
import com.jaltatia.tplibcomm.bean.SharePeriodBean
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpshareexportmodule.ShareReqCallback
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.uifoundation.view.SettingItemView
import com.melsaro.ipc.R
import devicelist.accessDeviceListService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.cloud.CloudServer

/**
 * A camera's own pages in its settings: its info, its password, its transfer to another account,
 * and the settings host's launcher shortcut, reached as the settings screens open them for the
 * account's camera from the cloud's list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class) // an app not recovering from a restart
class DeviceInfoJobsTest : SettingScreensTest("device-info@example.com") {

    @Test
    fun theDeviceInfoPageShowsTheCamerasName() {
        // Tag 1 opens the host on the info page; the fragment is awaited because it is attached
        // after the activity is set up.
        val page = open(1, camera())
        val fragment = await { page.supportFragmentManager.fragments.firstOrNull { it is SettingDeviceInfoFragment } } as SettingDeviceInfoFragment
        assertEquals("Front door", fragment.aliasItem.rightText)
    }

    /**
     * The second account's name; it is used both to register and as the share or transfer target.
     */
    private val friend = "friend@example.com"

    /** A second account, the friend's. */
    private fun registerFriend() = runBlocking {
        // The code request must come first, because register reads the code the cloud kept for
        // this address, or an empty string if it kept none.
        val client = TPNetworkContext.clientInfo
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(friend, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(friend, "1", "pw", cloud.verificationCode(friend) ?: "", false, client.appType, client.model, client.terminalId))
    }

    /** The camera shared with a friend's account, as the share screens do it. */
    private fun shareWithFriend(deviceId: Long) {
        // The friend's account must exist before a share can name it.
        registerFriend()
        val device = ShareDeviceBean("AABBCCDDEEFF01", deviceId, 0, "Front door", 0, 0, "Front door", false, false, false, 0)
        val share = ShareInfoDeviceBean.buildLocalBean(device, ShareContactsBean("Friend", friend),
            SharePeriodBean.getDefaultSharePeriodList(), ShareInfoDeviceBean.getDefaultWeekday(), 1)
        // The steps run in order: add the share, then fetch the share list, so the app knows about
        // the share before the settings open.
        for (step in listOf<(ShareReqCallback) -> Unit>({ ShareManagerImpl.instance.addDeviceShare(arrayOf(share), it) },
                { ShareManagerImpl.instance.getShareList(false, it) })) {
            // A fresh null for each step, so an earlier step's result can never satisfy the next
            // await; each step must finish with 0.
            var code: Int? = null
            step(object : ShareReqCallback {
                override fun onLoading() {}
                override fun onFinish(errorCode: Int) { code = errorCode }
            })
            assertEquals(0, await { code })
        }
    }

    @Test
    fun aSharedCamerasSettingsPinItsShortcutUnderItsName() {
        val deviceId = camera()
        shareWithFriend(deviceId)
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity::class.java)
            .putExtra("extra_device_id", deviceId).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
        // Opened directly on the settings host by device id, not through open, because the
        // shortcut row sits on the host's own list.
        val activity = Robolectric.buildActivity(DeviceSettingActivity::class.java, intent).setup().get()
        val item = activity.findViewById<SettingItemView>(R.id.shared_device_shortcut_setting_item)
        item!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pinned = activity.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts
        // Exactly one pinned shortcut, labelled with the camera's name.
        assertEquals(listOf("Front door"), pinned.map { it.shortLabel.toString() })
    }

    /** The texts a toast's own view shows. */
    private fun textsOf(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCamerasPasswordIsChangedOnItsPasswordPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceModifyPwdActivity::class.java)
            .putExtra("extra_device_id", camera()).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
        val activity = Robolectric.buildActivity(DeviceModifyPwdActivity::class.java, intent).setup().get()
        val form = EditFormBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        // Each field gets focus before its text is set, as typing would do, so any focus-driven
        // checks run on the new text.
        for ((field, text) in listOf(form.oldPwdEdt to "Old-pass-1", form.newPwdEdt to "New-pass-2!", form.newPwdAffirmEdt to "New-pass-2!")) {
            field.getClearEditText().requestFocus()
            field.getClearEditText().setText(text)
        }
        // Focus leaves the last field before the click that submits.
        form.labelOne.requestFocus()
        form.labelOne.performClick()
        // Polls until the page finishes; returning null in the meantime keeps await going.
        assertEquals(true, await { if (activity.isFinishing) true else null })
        // Reads the toast's first text through textsOf, since the toast carries a custom view.
        assertEquals(activity.getString(R.string.modify_success), textsOf(ShadowToast.getLatestToast().view).firstOrNull())
    }

    @Test
    fun aWrongOldPasswordStillChangesNothingOnceTheSleepingCameraWakesUp() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceModifyPwdActivity::class.java)
            .putExtra("extra_device_id", camera()).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
        // A sleeping camera whose stored password differs from the old one that is typed in.
        natives.ShadowTPDeviceInfoStorageContext.setWakeUp("AABBCCDDEEFF01", 10)
        natives.ShadowTPDeviceInfoStorageContext.setPassword("AABBCCDDEEFF01", -1, "Old-pass-1")
        val activity = Robolectric.buildActivity(DeviceModifyPwdActivity::class.java, intent).setup().get()
        val form = EditFormBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        for ((field, text) in listOf(form.oldPwdEdt to "Wrong-pass-1", form.newPwdEdt to "New-pass-2!", form.newPwdAffirmEdt to "New-pass-2!")) {
            field.getClearEditText().requestFocus()
            field.getClearEditText().setText(text)
        }
        form.labelOne.requestFocus()
        form.labelOne.performClick()
        // The network layer then reports the camera asleep, and the camera is woken.
        activity.onJobFinished()
        // 0 from getCompleteData means the wake-up finished.
        assertEquals(0, await { activity.viewModel.getCompleteData().value })
        // At least two seconds of real time and looper idling for any delayed result; a wrong old
        // password must leave the page open.
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun thePasswordPagesVerifyOpensTheCodePageForTheCamera() {
        val deviceId = camera()
        // A camera that changes its password by a code offers the Verify link.
        natives.ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDDEEFF01", "isSupportVerificationChangePwd", true)
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceModifyPwdActivity::class.java)
            .putExtra("extra_device_id", deviceId).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
        val activity = Robolectric.buildActivity(DeviceModifyPwdActivity::class.java, intent).setup().get()
        activity.findViewById<TextView>(R.id.hint_text)!!.performClick()
        // The click starts an activity, and its intent is then used to build the code page for
        // real.
        val next = await { shadowOf(activity).peekNextStartedActivity() }!!
        val codePage = Robolectric.buildActivity(SettingModifyDevPwdByVerifyCodeActivity::class.java, next).setup().get()
        assertEquals(codePage.getString(R.string.camera_monitor_get_verify_code), codePage.findViewById<TextView>(R.id.setting_verify_code_verify_btn)!!.text.toString())
    }

    @Test
    fun theCameraIsTransferredToTheFriendsAccountWithTheMailedCode() {
        val deviceId = camera()
        registerFriend()
        // Tag 57 opens the transfer page for the owner's camera.
        val page = open(57, deviceId)
        page.findViewById<TPCommonEditTextCombine>(R.id.phoneInput)!!.getClearEditText().setText(friend)
        page.findViewById<View>(R.id.confirmButton)!!.performClick()
        val verify = await { shadowOf(page).peekNextStartedActivity() }!!
        // The confirm button starts the host again with tag 5701 for the code step.
        assertEquals(5701, verify.getIntExtra("setting_device_modify_tag", -1))
        val codePage = Robolectric.buildActivity(DeviceSettingModifyActivity::class.java, verify).setup().get()
        // The code is mailed to the owner, name, not to the friend.
        val code = await { cloud.verificationCode(name) }!!
        // Entering the code is enough; no further click is made, so the page acts on the text
        // alone.
        codePage.findViewById<EditText>(R.id.verifyCodeView)!!.setText(code)
        assertEquals(true, await { if (cloud.deviceIds(friend).contains("AABBCCDDEEFF01")) true else null })
        // After the transfer the owner's list is empty, so the camera was moved rather than
        // copied.
        assertTrue(cloud.deviceIds(name).isEmpty())
    }
}
