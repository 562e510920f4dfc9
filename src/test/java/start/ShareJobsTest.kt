package start

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.account.cloud.AccountManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.storage.SPUtils
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.bean.ShareContactsBean
import com.jaltatia.tplibcomm.bean.SharePeriodBean
import com.jaltatia.tpshareexportmodule.ShareReqCallback
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean
import com.jaltatia.tpshareimplmodule.bean.ShareInfoSocialBean
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl
import com.jaltatia.tpshareimplmodule.ui.ShareMainActivity
import com.jaltatia.tpshareimplmodule.ui.ShareSmartHomeDeviceDetailActivity
import com.jaltatia.tpshareimplmodule.ui.ShareToFriendsActivity
import com.melsaro.ipc.R
import devicelist.callback.DeviceOperationCallback
import metrics.LoginEventType
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.time.Instant
import stubs.agreements.AgreementServer
import stubs.cloud.CloudServer

/**
 * Sharing devices with friends, from the program's start, signed in as the owner of a camera: the
 * Me tab's shared devices open the sharing home, where the camera (or a recorder's camera) is
 * shared with a friend, friends are added, found, renamed and deleted, a share's permissions or
 * days change or the share ends, and a live link is shared; a smart lock is shared too.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ShareJobsTest {

    private lateinit var cloud: CloudServer
    private lateinit var agreements: AgreementServer
    private val screens by lazy { Screens() }
    private val owner = "13800000001"
    private val friend = "13800000002"
    private val camera = "AABBCCDDEE01"

    @Before
    fun setUp() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()))
        cloud = CloudServer.start(0)
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        agreements = AgreementServer.start(0, 1)
        System.setProperty("ipc.agreement.url", agreements.url())
    }

    @After
    fun tearDown() {
        // What the last screen still asks of the cloud and the phone's stores is answered first.
        screens.until(2000) { false }
        if (AccountManagerImpl.isRemembered()) {
            answer { AccountManagerImpl.requestLogout(it, false) }
        }
        cloud.stop()
        agreements.stop()
        System.clearProperty(CloudServerSetting.PROPERTY)
        System.clearProperty("ipc.agreement.url")
        TPNetworkContext.setToken("")
    }

    private fun <T> await(answer: () -> T?): T {
        screens.until(8000) { answer() != null }
        return answer() ?: error("no answer")
    }

    private fun answer(request: (ResponseHandler<String>) -> Unit): Int {
        var answer: Int? = null
        request(object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                answer = code
            }
        })
        return await { answer }
    }

    private fun register(name: String) {
        answer { AccountManagerImpl.queryUserInfo(name, it) }
        assertEquals(0, answer { AccountManagerImpl.requestEmailCode(name, "secret1", cloud.verificationCode(name)!!, it) })
    }

    /**
     * Signs the account in once, which saves it on the phone for the next start; its token stays
     * set, as StartHelpers' saveAccount leaves it.
     */
    private fun saveAccount(name: String) {
        signIn(name)
        SPUtils.putBoolean(RuntimeEnvironment.getApplication(), "user_protocol_update_wl", false)
    }

    private fun signIn(name: String) {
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
    }

    private fun launchMain(): MainActivity {
        // The phone is on Wi-Fi with internet (Robolectric's default network has no capabilities).
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        screens.launch()
        screens.until { screens.press(screens.string("account_protocol_agree")); screens.top() is MainActivity }
        // The app's own integrity notice (the test host's signature is not the app's) is closed.
        screens.dialogs(screens.top()!!).forEach { it.dismiss() }
        screens.run(300)
        return screens.top() as MainActivity
    }

    /**
     * Presses the view showing the string and lets the screens settle (answers from the cloud too),
     * or run until [done] holds.
     */
    private fun press(text: String, settle: Long = 1500, done: () -> Boolean = { false }) {
        assertTrue("no '$text' on ${screens.top()}: ${screens.texts(screens.top()!!.window.decorView)} "
            + screens.dialogs(screens.top()!!).map { screens.texts(it.window!!.decorView) }, screens.pressWhenShown(text))
        screens.until(settle, done)
    }

    private fun type(id: Int, text: String) {
        val edit = screens.top()!!.findViewById<View>(id)
        (if (edit is EditText) edit else edit.findViewById<EditText>(R.id.common_edit_text_commonedit)).setText(text)
    }

    @Test
    fun aCameraIsSharedWithAFriendAddedByAccount() {
        register(owner)
        register(friend)
        cloud.addDevice(owner, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(owner)
        launchMain()
        press(screens.string("main_tab_mine")) { shown(screens.string("mine_tab_share")) }
        press(screens.string("mine_tab_share"))
        assertTrue(screens.top() is ShareMainActivity)

        // The first share from this phone asks to verify it with a code sent to the account.
        press(screens.string("startSharingTitle"))
        press(screens.string("goVerify"))
        type(R.id.codeInput1, cloud.verificationCode(owner)!!)
        await { screens.top() as? ShareToFriendsActivity }

        // A friend is added by account: the account typed, then the keyboard's Done.
        press(screens.string("share_main_add_friend_by_account"))
        val id = screens.top()!!.findViewById<View>(R.id.import_tplink_id_edit_text).findViewById<EditText>(R.id.common_edit_text_commonedit)
        id.setText(friend)
        id.onEditorAction(EditorInfo.IME_ACTION_DONE)
        await { if (screens.top()!!.javaClass.simpleName == "ShareEditFriendNameActivity") true else null }
        type(R.id.nameEditor, "Neighbour")
        press(screens.string("titleRight"))
        await { screens.top() as? ShareToFriendsActivity }

        press("Neighbour")
        press(screens.string("actionNext"))
        // The camera's row is checked by its check box.
        assertTrue(screens.top()!!.findViewById<View>(R.id.share_check_icon).performClick())
        screens.run(300)
        press(screens.string("done"), 3000) {
            screens.top() is ShareMainActivity && ShareManagerImpl.instance.getShareListByDevice().map { it.cloudDeviceID } == listOf(camera)
        }

        assertTrue(screens.top().toString(), screens.top() is ShareMainActivity)
        assertEquals(listOf(camera), ShareManagerImpl.instance.getShareListByDevice().map { it.cloudDeviceID })
    }

    /** The owner shares the camera with the friend (by the share manager, as the share screens do). */
    private fun shareCamera(camera: String = this.camera) {
        register(owner)
        register(friend)
        cloud.addDevice(owner, camera, "SURVEILLANCECAMERA", "Porch", true)
        signIn(owner)
        share(ShareDeviceBean(camera, 1L, 0, "Porch", 0, 0x0F, "Porch", false, false, false, 0), friend)
        answer { AccountManagerImpl.requestLogout(it, false) }
    }

    /** From the start, signed in as the owner: the Me tab's shared devices. */
    private fun openSharingHome() {
        saveAccount(owner)
        launchMain()
        press(screens.string("main_tab_mine")) { shown(screens.string("mine_tab_share")) }
        press(screens.string("mine_tab_share"), 2500)
    }

    private fun shown(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** Waits for the top screen to show the text (answers from the cloud come in real time). */
    private fun awaitShown(text: String) {
        screens.until(8000) { shown(text) }
        assertTrue("no '$text' on ${screens.top()}: ${screens.texts(screens.top()!!.window.decorView)}", shown(text))
    }

    /** The phone's security verification, answered with the code the cloud sent to the owner. */
    private fun verifyPhone() {
        press(screens.string("goVerify"))
        type(R.id.codeInput1, cloud.verificationCode(owner)!!)
        screens.run(3000)
    }

    @Test
    fun aCameraAlsoShowsInTheDeviceListOfTheFriendItIsSharedWith() {
        shareCamera()
        saveAccount(friend)
        launchMain()
        awaitShown("Porch")
    }

    @Test
    fun theSharingHomeListsTheSharedCameraAndTheFriend() {
        shareCamera()
        openSharingHome()
        assertTrue(shown("Porch"))
        assertTrue(shown(screens.top()!!.getString(R.string.sharerCountDefault, 1)))
        press(screens.string("share_main_tab_friends")) { shown(friend) }
        assertTrue(shown(friend))
    }

    @Test
    fun aShareGetsAnotherPermission() {
        shareCamera()
        openSharingHome()
        press("Porch", 2500)
        press(friend)
        press(screens.string("permissionPlayback"))
        val permissions = screens.string("libcomm_join_flag_names_1") + "、" + screens.string("libcomm_join_flag_names_3")
        press(screens.string("done"), 3000) { shown(permissions) }
        assertTrue(screens.texts(screens.top()!!.window.decorView).toString(), shown(permissions))
    }

    @Test
    fun aShareIsLimitedToWorkdays() {
        shareCamera()
        openSharingHome()
        press("Porch", 2500)
        press(friend)
        // The weekend's days are taken off the share's days.
        press(screens.string("weekday_picker_saturday"), 300)
        press(screens.string("weekday_picker_sunday"), 300)
        fun workdays() = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(" Mon Tue Wed Thu Fri") }
        // Bit 0 is Monday.
        fun weekdays() = ShareManagerImpl.instance.getShareInfoBySharerId(friend).map { it.weekdays }
        press(screens.string("done"), 3000) { workdays() && weekdays() == listOf(0b0011111) }
        assertTrue(screens.texts(screens.top()!!.window.decorView).toString(), workdays())
        assertEquals(listOf(0b0011111), weekdays())
    }

    @Test
    fun aSharesDaysShowOnceWhenItsPageIsRecreated() {
        shareCamera()
        openSharingHome()
        press("Porch", 2500)
        press(friend)
        // As on a rotation: the page is saved and built again.
        screens.top()!!.recreate()
        screens.run(1500)
        val texts = screens.texts(screens.top()!!.window.decorView)
        assertEquals("${screens.top()}: $texts", 1, texts.count { it.endsWith(": " + screens.string("weekday_picker_saturday")) })
    }

    @Test
    fun aFriendIsRenamed() {
        shareCamera()
        openSharingHome()
        press(screens.string("share_main_tab_friends"))
        press(friend, 2500)
        press(screens.string("editFriendName"))
        type(R.id.nameEditor, "Neighbour")
        // Back from the name page, the new name shows.
        press(screens.string("titleRight"), 3000) { screens.top()!!.findViewById<View>(R.id.nameEditor) == null && shown("Neighbour") }
        assertTrue(screens.texts(screens.top()!!.window.decorView).toString(), shown("Neighbour"))
    }

    @Test
    fun aCameraGetsALiveLinkSharedWithAPassword() {
        // The chat app the link goes to is on the phone.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
            PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        // A camera of its own: the app's device cache outlives a test, and keeps other tests' ids.
        val camera = "AABBCCDDEE05"
        shareCamera(camera)
        openSharingHome()
        press("Porch", 2500)
        press(screens.string("footerEmptyText"))
        press(screens.string("shareTipsContinue"))
        verifyPhone()
        press(screens.string("share_no_pwd_prompt"))
        press(screens.string("common_setting"))
        val password = screens.top()!!.findViewById<View>(R.id.passwordInput).findViewById<EditText>(R.id.common_edit_text_commonedit)
        password.setText("abc12345")
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        screens.run(1500)
        press(screens.string("share_tip"))
        // The chat app's icon in the share sheet.
        assertTrue(screens.dialogs(screens.top()!!).last().findViewById<View>(R.id.shareQqIcon).performClick())
        // The link reaches the cloud and comes back into the share list.
        val links = await {
            screens.run(200)
            ShareManagerImpl.instance.getShareInfoByDeviceId(camera, 0, true).filterIsInstance<ShareInfoSocialBean>().takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("abc12345"), links.map { it.password })
    }

    @Test
    fun aShareIsEndedOnTheFriendsManagePage() {
        shareCamera()
        openSharingHome()
        press(screens.string("share_main_tab_friends"))
        press(friend, 2500)
        assertTrue(screens.tap("shareManageIv"))
        screens.run(1000)
        press("Porch")
        // The page's Remove, then the dialog's.
        press(screens.string("remove"))
        press(screens.string("remove"), 3000) {
            shown(screens.string("share_friend_no_shared_devices")) && ShareManagerImpl.instance.getShareListByDevice().isEmpty()
        }
        assertTrue(screens.texts(screens.top()!!.window.decorView).toString(),
            shown(screens.string("share_friend_no_shared_devices")))
        assertTrue(ShareManagerImpl.instance.getShareListByDevice().isEmpty())
    }

    @Test
    fun aFriendIsFoundBySearchAndOpened() {
        shareCamera()
        openSharingHome()
        press(screens.string("share_main_tab_friends"))
        press(screens.string("share_search_friends"))
        type(R.id.searchEditText, friend.takeLast(4))
        screens.run(500)
        press(friend, 2500) {
            screens.top()!!.javaClass.simpleName == "ShareFriendDetailActivity" && shown(screens.top()!!.getString(R.string.shareDeviceCount, 1))
        }
        assertEquals("ShareFriendDetailActivity", screens.top()!!.javaClass.simpleName)
        assertTrue(shown(screens.top()!!.getString(R.string.shareDeviceCount, 1)))
    }

    /** Long-presses the row showing the text; false when no row shows it. */
    private fun longPress(text: String): Boolean {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var row = find(screens.top()!!.window.decorView) ?: return false
        while (!row.isLongClickable && row.parent is View) {
            row = row.parent as View
        }
        row.performLongClick()
        return true
    }

    @Test
    fun aFriendIsDeletedWithTheSharesTheyHad() {
        shareCamera()
        openSharingHome()
        press(screens.string("share_main_tab_friends"))
        assertTrue(longPress(friend))
        screens.run(500)
        // The row's menu, then the dialog's button.
        press(screens.string("share_delete_friend"))
        press(screens.string("share_delete_friend"), 3000) {
            ShareManagerImpl.instance.getSharedIds().isEmpty() && ShareManagerImpl.instance.getShareListByDevice().isEmpty() && !shown(friend)
        }
        assertTrue(ShareManagerImpl.instance.getSharedIds().isEmpty())
        assertTrue(ShareManagerImpl.instance.getShareListByDevice().isEmpty())
        assertTrue(!shown(friend))
    }

    @Test
    fun aRecordersCameraIsSharedWithAFriend() {
        val recorder = "AABBCCDDEE09"
        shareCamera()
        cloud.addDevice(owner, recorder, "NETWORKVIDEORECORDER", "Garage", true)
        // The recorder has two cameras.
        ShadowTPDeviceInfoStorageContext.setChannels(recorder, 2)
        openSharingHome()
        press(screens.string("startSharingTitle"))
        press(screens.string("goVerify"))
        type(R.id.codeInput1, cloud.verificationCode(owner)!!)
        await { screens.top() as? ShareToFriendsActivity }
        press(friend)
        press(screens.string("actionNext"))
        press("Garage")
        press("Channel 2")
        fun shared() = ShareManagerImpl.instance.getShareListByDevice().map { it.cloudDeviceID to it.channelID }
        press(screens.string("done"), 3000) { screens.top() is ShareMainActivity && shared() == listOf(camera to 0, recorder to 1) }
        assertTrue(screens.top().toString(), screens.top() is ShareMainActivity)
        assertEquals(listOf(camera to 0, recorder to 1), shared())
    }

    /**
     * The owner has a camera and a smart lock, and a friend added (by the share manager, as the
     * friend screens do); with the lock shared with the friend when [shareLock].
     */
    private fun ownerWithLock(shareLock: Boolean, vararg friends: Pair<String, String>) {
        register(owner)
        friends.forEach { register(it.first) }
        cloud.addDevice(owner, camera, "SURVEILLANCECAMERA", "Porch", true)
        cloud.addDevice(owner, lock, "SMARTHOME.SMARTLOCK", "Frontdoor", true)
        signIn(owner)
        friends.forEach { (id, name) ->
            var added: Int? = null
            ShareManagerImpl.instance.addFriend(id, name, object : ShareReqCallback {
                override fun onLoading() {}
                override fun onFinish(errorCode: Int) {
                    added = errorCode
                }
            })
            assertEquals(0, await { added })
        }
        if (shareLock) {
            share(ShareDeviceBean(lock, 2L, 0, "Frontdoor", 0, 0x0F, "Frontdoor", false, false, false, 12), friend)
        }
        answer { AccountManagerImpl.requestLogout(it, false) }
    }

    /** The signed-in owner shares the device with the friend through the share manager, in the default period. */
    private fun share(device: ShareDeviceBean, friend: String) {
        var shared: Int? = null
        ShareManagerImpl.instance.addDeviceShare(arrayOf(ShareInfoDeviceBean.buildLocalBean(device, ShareContactsBean("", friend),
            SharePeriodBean.getDefaultSharePeriodList(), ShareInfoDeviceBean.getDefaultWeekday(), 1)), object : ShareReqCallback {
            override fun onLoading() {}
            override fun onFinish(errorCode: Int) {
                shared = errorCode
            }
        })
        assertEquals(0, await { shared })
    }

    private val lock = "AABBCCDDEE21"

    @Test
    fun aSmartLockIsSharedThroughTheSmartHomeChoice() {
        ownerWithLock(false, friend to "Neighbour")
        openSharingHome()
        // With cameras and smart-home devices, Start sharing asks which kind.
        press(screens.string("startSharingTitle"))
        press(screens.string("share_dialog_share_smart_home"))
        press(screens.string("goVerify"))
        type(R.id.codeInput1, cloud.verificationCode(owner)!!)
        await { screens.top() as? ShareToFriendsActivity }
        press("Neighbour")
        press(screens.string("actionNext"))
        // Only the lock is listed; its row is checked by its check box.
        assertTrue(shown("Frontdoor") && !shown("Porch"))
        assertTrue(screens.top()!!.findViewById<View>(R.id.share_check_icon).performClick())
        screens.run(300)
        press(screens.string("done"), 3000) {
            screens.top() is ShareMainActivity && ShareManagerImpl.instance.getShareListByDevice().map { it.cloudDeviceID } == listOf(lock)
        }
        assertTrue(screens.top().toString(), screens.top() is ShareMainActivity)
        assertEquals(listOf(lock), ShareManagerImpl.instance.getShareListByDevice().map { it.cloudDeviceID })
    }

    @Test
    fun aSmartLocksSharePageSharesItWithAnotherFriend() {
        val cousin = "13800000003"
        ownerWithLock(true, friend to "Neighbour", cousin to "Cousin")
        openSharingHome()
        press("Frontdoor", 2500)
        assertTrue(screens.top().toString(), screens.top() is ShareSmartHomeDeviceDetailActivity)
        // Adding a share first verifies the phone, then shows what the friend may do.
        press(screens.string("smartHomeShareInfo"))
        verifyPhone()
        press(screens.string("common_send"))
        press("Cousin")
        press(screens.string("actionNext"))
        // The share's period, then its permissions.
        press(screens.string("next"))
        press(screens.string("done"), 3000) {
            screens.top() is ShareSmartHomeDeviceDetailActivity && shown("Cousin")
                && ShareManagerImpl.instance.getShareInfoBySharerId(cousin).map { it.shareDevice?.cloudDeviceID } == listOf(lock)
        }
        assertTrue(screens.top().toString(), screens.top() is ShareSmartHomeDeviceDetailActivity)
        assertTrue(shown("Cousin"))
        assertEquals(listOf(lock), ShareManagerImpl.instance.getShareInfoBySharerId(cousin).map { it.shareDevice?.cloudDeviceID })
        assertEquals(listOf(lock), ShareManagerImpl.instance.getShareInfoBySharerId(friend).map { it.shareDevice?.cloudDeviceID })
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aFriendIsAddedByTheQrCodeInAPictureFromTheAlbum() {
        // The friend's account as a QR code in a picture on the phone.
        val code = com.google.zxing.qrcode.QRCodeWriter().encode(friend, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300)
        val image = java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (code[x, y]) 0 else 0xFFFFFF)
        val picture = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "friend.png")
        javax.imageio.ImageIO.write(image, "png", picture)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        register(owner)
        register(friend)
        openSharingHome()
        assertTrue(screens.top()!!.findViewById<View>(R.id.title_bar_right_iv).performClick())
        screens.run(1000)
        press(screens.string("share_scan_qr_code"))
        // With the camera allowed, the scanner shows no way to the permission settings.
        assertTrue(!shown(screens.string("share_open_settings")))
        press(screens.string("share_scan_qr_from_album"))
        // The album hands back the picture the user picks.
        val pick = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT)
            .setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        shadowOf(screens.top()!!).receiveResult(pick, android.app.Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(picture)))
        await { if (screens.top()!!.javaClass.simpleName == "ShareEditFriendNameActivity") true else null }
        type(R.id.nameEditor, "Neighbour")
        press(screens.string("titleRight"), 3000) {
            screens.top() is ShareMainActivity && ShareManagerImpl.instance.getSharedIds().map { it.getTPLinkID() } == listOf(friend)
        }
        assertTrue(screens.top().toString(), screens.top() is ShareMainActivity)
        assertEquals(listOf(friend), ShareManagerImpl.instance.getSharedIds().map { it.getTPLinkID() })
    }

    @Test
    fun withThePhonesContactsAFriendIsAdded() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        register(owner)
        register(friend)
        openSharingHome()
        assertTrue(screens.top()!!.findViewById<View>(R.id.title_bar_right_iv).performClick())
        screens.run(1000)
        press(screens.string("shareAddFromContactsTitle"), 2500) { shown("Neighbour") }
        assertTrue(shown("Neighbour"))
        press(screens.string("share_contact_add"), 3000) { shown(screens.string("share_contact_added")) }
        assertTrue(shown(screens.string("share_contact_added")))
        screens.top()!!.onBackPressed()
        screens.run(1000)
        screens.top()!!.onBackPressed()
        awaitShown("Neighbour")
        assertTrue(screens.top().toString(), screens.top() is ShareMainActivity)
        assertEquals(listOf(friend), ShareManagerImpl.instance.getSharedIds().map { it.getTPLinkID() })
    }
}

/** The phone's contacts: one friend, with the friend's account as phone number. */
class PhoneContacts : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection)
        if (uri == ContactsContract.CommonDataKinds.Phone.CONTENT_URI) {
            cursor.addRow(arrayOf("Neighbour", "13800000002"))
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
