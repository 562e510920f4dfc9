/*
 * Runs whole user flows from the main screen under Robolectric by tapping, typing and pressing
 * shown texts through Screens, with the StartServers rule's servers answering the app. Most tests
 * first seed the cloud with an account, a device, a plan or an article, then start the main screen
 * and walk its tabs and rows. Where a cloud reply must come back they use runUntil; where 500 ms
 * of running suffices they use press. Where the screen alone is not enough, checks read the app's
 * own state: CloudLoginContext for sign-in, CloudOrderManager for the kept address, and the
 * scanner fragment for its beep player.
 */
package start

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.JsonObject
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpaccountimplmodule.CloudLoginContext
import com.jaltatia.tpaccountimplmodule.ui.AccountForgetActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountLoginUtilityByQrcodeActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountRegisterActivity
import com.jaltatia.tpdepositimplmodule.ui.DepositMainActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.jaltatia.tpdiscover.ui.product.ProductPrimaryClassificationFragment
import com.jaltatia.tplibcomm.ui.fragment.base.BaseScanQRCodeFragment
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageMainActivity
import com.jaltatia.tpserviceimplmodule.order.OrderAddAddressActivity
import com.jaltatia.tpserviceimplmodule.order.OrderReceiptActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import cloudstorage.CloudOrderManager
import com.melsaro.ipc.R
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The jobs a user reaches from the start by tapping what the screens show, on the phone host: signing
 * in, registering, resetting a password, Me's cloud storage and device custody, Discover's articles
 * and products, and the two QR-code scanners; and the rules of the shipping address page.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenJobsTest {

    /**
     * Rule that starts the servers for each test.
     */
    @get:Rule
    val servers = StartServers()
    /**
     * A getter, so it always reads the cloud the rule started for the current test.
     */
    private val cloud get() = servers.cloud
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    /**
     * Only the cloud storage test uses this camera.
     */
    private val camera = "AABBCCDDEE01"

    /** Lets the app run (the cloud answers on a worker thread) until the condition holds, or 10 s pass. */
    private fun runUntil(what: String, condition: () -> Boolean) {
        // On a timeout the message names the top screen and lists its texts, which shows where the
        // flow stopped.
        val met = screens.until(done = condition)
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), met)
    }

    /**
     * Fails with the text as its message if it never showed, then runs the screens for 500 ms so
     * the tap's effect lands before the next step.
     */
    private fun press(text: String) {
        assertTrue(text, screens.pressWhenShown(text))
        screens.run(500)
    }

    /**
     * Matches only texts ending in a colon, a space and exactly the text, so the same words
     * earlier in a longer text do not count.
     */
    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** The scanner a screen holds has loaded its beep, which only a phone host plays. */
    private fun beepLoaded(activity: Activity) =
        (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<BaseScanQRCodeFragment<*>>().single().beepPlayer != null

    @Test
    fun signingInOnTheSignInScreenSignsTheAccountIn() {
        // The account exists on the cloud, but the app starts signed out.
        registerAccount(cloud, name)
        screens.startMain()
        press(screens.string("main_tab_mine"))
        press(screens.string("mine_tab_login"))
        // Fields are found by their hint texts.
        assertTrue(screens.type(screens.string("accountHint"), name))
        assertTrue(screens.type(screens.string("passwordHint"), "secret1"))
        assertTrue(screens.tap("loginButton"))
        screens.run(500)
        // Signing in waits on the terms prompt the login tap brings up, so it is agreed before the
        // wait below.
        press(screens.string("agree"))
        // The sign-in screen checks the phone's network first; on the phone host it is on Wi-Fi.
        runUntil("signed in") { CloudLoginContext.isLoggedIn() }
        // The signed-in account must be the one typed, not just any account.
        assertEquals(name, CloudLoginContext.getCurrentAccount().account)
    }

    @Test
    fun aNewUserRegistersFromAboutAndIsSignedIn() {
        screens.startMain()
        press(screens.string("main_tab_mine"))
        press(screens.string("mine_tab_about"))
        press(screens.string("mine_about_register"))
        // Checked right away, since press has already run the screens for 500 ms.
        assertTrue(screens.top() is AccountRegisterActivity)
        press(screens.string("accountTypeFirst"))
        press(screens.string("accountTypeSecond"))
        assertTrue(screens.type(screens.string("accountInputHint"), "new@example.com"))
        press(screens.string("registerNext"))
        press(screens.string("agreeAndContinue"))
        // The confirmation dialog appears only after the cloud answers, so pressing confirm is
        // retried until it lands; press returns whether it hit.
        runUntil("the confirmation") { screens.press(screens.string("confirm")) }
        // codeSentTo is a format string, filled with the address the code was sent to.
        runUntil("the code step") { shows(screens.string("codeSentTo").format("new@example.com")) }
        // typeHere types into the focused field, which is the code step's input; the code is the
        // one the cloud recorded.
        assertTrue(screens.typeHere(cloud.verificationCode("new@example.com")))
        runUntil("the password step") { shows(screens.string("registerPwdTitle")) }
        assertTrue(screens.type(screens.string("passwordHint"), "newpass123"))
        assertTrue(screens.type(screens.string("confirmPasswordTip"), "newpass123"))
        press(screens.string("registerDone"))
        // Both conditions must hold: registration ends signed in and back on the main screen.
        runUntil("signed in on the main screen") { CloudLoginContext.isLoggedIn() && screens.top() is MainActivity }
        assertEquals("new@example.com", CloudLoginContext.getCurrentAccount().account)
    }

    @Test
    fun theKeyboardsNextOnTheRegisterAccountStepAsksForTheTermsFirst() {
        screens.startMain()
        press(screens.string("main_tab_mine"))
        press(screens.string("mine_tab_about"))
        press(screens.string("mine_about_register"))
        press(screens.string("accountTypeFirst"))
        press(screens.string("accountTypeSecond"))
        assertTrue(screens.type(screens.string("accountInputHint"), "new@example.com"))
        // The terms unticked, the keyboard's Next asks for them, as the Next button does.
        screens.top()!!.findViewById<TPCommonEditTextCombine>(R.id.accountInput).clearEditText
            .onEditorAction(EditorInfo.IME_ACTION_NEXT)
        screens.run(500)
        // The check is that the terms prompt appeared, the same prompt the Next button brings up.
        assertTrue(screens.pressWhenShown(screens.string("agreeAndContinue")))
    }

    @Test
    fun aForgottenPasswordIsResetFromTheSignInScreen() {
        registerAccount(cloud, name)
        screens.startMain()
        press(screens.string("main_tab_mine"))
        press(screens.string("mine_tab_login"))
        // The sign-in screen's link to registering opens the register screen.
        assertTrue(screens.tap("forgotPassword"))
        screens.run(500)
        assertTrue(screens.top() is AccountRegisterActivity)
        // Back returns to the sign-in screen, where the help link is tapped next.
        screens.top()!!.onBackPressed()
        screens.run(500)
        assertTrue(screens.tap("helpLink"))
        screens.run(500)
        assertTrue(screens.top() is AccountForgetActivity)
        assertTrue(screens.type(screens.string("account_forget_account_hint"), name))
        press(screens.string("registerNext"))
        // As in registering, the confirmation waits for the cloud, so confirm is retried until
        // pressed.
        runUntil("the confirmation") { screens.press(screens.string("account_forget_confirm")) }
        // codeSentHint is filled with the account the reset code went to.
        runUntil("the code step") { shows(screens.string("codeSentHint").format(name)) }
        assertTrue(screens.typeHere(cloud.verificationCode(name)))
        runUntil("the password step") { shows(screens.string("account_forget_pwd_title")) }
        assertTrue(screens.type(screens.string("newPasswordHint"), "newpass123"))
        assertTrue(screens.type(screens.string("confirmPasswordHint"), "newpass123"))
        press(screens.string("registerDone"))
        // Signed in with the new password, the sign-in screen closes onto the Me page showing the account.
        runUntil("the Me page signed in") { screens.top() is MainActivity && shows(name) }
        assertTrue(CloudLoginContext.isLoggedIn())
    }

    @Test
    fun cloudStorageShowsEachCamerasPlan() {
        // The camera is on the account before the app starts, so the home list loads it.
        cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(cloud, name)
        val now = System.currentTimeMillis()
        // A plan on channel 0, in use from now until 30 days later; those 30 days are the number
        // checked at the end.
        cloud.grantPlan(camera, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now)
            addProperty("endTimestamp", now + Duration.ofDays(30).toMillis())
        })
        screens.startMain()
        runUntil("the camera in the home list") { shows("Porch") }
        // Set after the home list shows the camera and before Me's cloud storage page is opened.
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportCloudStorage", true)
        press(screens.string("main_tab_mine"))
        press(screens.string("mine_tab_cloud_storage"))
        assertTrue(screens.top() is CloudStorageMainActivity)
        // The page shows the camera's name and the in-use state together once the cloud's plans
        // arrive.
        runUntil("the camera's plan") { shows("Porch") && shows(screens.string("status_in_use_alt")) }
        // Only a text of exactly 30 counts, matching the 30-day span granted above.
        assertTrue(shows("30"))
    }

    @Test
    fun deviceCustodyOpensFromDeviceManagementAndSaysWhenNoDeviceCanBeEntrusted() {
        // The account holds no device, so the custody list is empty and starting custody only
        // shows a toast.
        saveAccount(cloud, name)
        screens.startMain()
        press(screens.string("main_tab_mine"))
        press(screens.string("mine_tab_device_manager"))
        press(screens.string("deposit_title"))
        runUntil("the custody screen's empty list") {
            screens.top() is DepositMainActivity && shows(screens.string("deposit_my_device_empty"))
        }
        press(screens.string("deposit_start"))
        // The toast carries its own view, so its text is read from that view's dialog_toast_tv.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.dialog_toast_tv)
        assertEquals(screens.string("deposit_no_device_toast"), toast.text.toString())
    }

    @Test
    fun discoverShowsTheArticlesAndTheProductsPage() {
        // A single news article; the test only checks that its title shows.
        cloud.addArticle(1, "news", "Keeping cameras dry", "http://127.0.0.1/a1", 0)
        val main = screens.startMain()
        press(screens.string("main_tab_discover"))
        press(screens.string("discover_tab_information"))
        runUntil("the article") { shows("Keeping cameras dry") }
        press(screens.string("discover_tab_product"))
        // The product page is a child fragment of a main-screen fragment, so it is searched one
        // level down and must be resumed, that is, showing.
        assertTrue(main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is ProductPrimaryClassificationFragment && it.isResumed })
    }

    @Test
    fun theHomeListsAddIconOpensTheScannerWithItsBeep() {
        saveAccount(cloud, name)
        screens.startMain()
        // Taps the title bar's right icon by view ID, then runs for 1 s before reading the top
        // screen.
        assertTrue(screens.tap("title_bar_right_iv"))
        screens.run(1000)
        val scanner = screens.top()!!
        assertTrue(scanner is DeviceAddByQrcodeActivity)
        assertTrue(beepLoaded(scanner))
    }

    @Test
    fun theAccountPagesQrCodeSignInOpensTheScannerWithItsBeep() {
        saveAccount(cloud, name)
        screens.startMain()
        press(screens.string("main_tab_mine"))
        // The account name shown on the Me page opens the account page.
        press(name)
        press(screens.string("account_mine_qrcode_login"))
        val scanner = screens.top()!!
        assertTrue(scanner is AccountLoginUtilityByQrcodeActivity)
        assertTrue(beepLoaded(scanner))
        // The scanner page also holds the settings button, found by its view ID.
        assertNotNull(scanner.findViewById(R.id.openSettingsButton))
    }

    /**
     * The shipping address page of paper invoices (no built screen opens it, so it is opened as its
     * own start does): Save is enabled once name, phone and address are filled; a name over 6
     * characters, a wrong phone number or no region sends nothing; a complete address is kept by the
     * cloud and the page goes on to the receipt screen.
     */
    @Test
    fun theShippingAddressPageChecksItsFieldsBeforeTheCloudKeepsTheAddress() {
        // Signed in, so the cloud can keep the address for the account.
        saveAccount(cloud, name)
        // Opened from the main screen; the run below lets it come to the top.
        OrderAddAddressActivity.startForDelivery(screens.startMain(), -1)
        screens.run(500)
        val page = screens.top() as OrderAddAddressActivity
        // A tap gives the field the focus; leaving it checks what was typed.
        fun fill(field: TPCommonEditTextCombine, text: String) {
            field.clearEditText.requestFocus()
            assertTrue(screens.typeHere(text))
        }
        // Alexandra has 9 characters, over the limit of 6, and 12345 is not a valid phone number.
        fill(page.nameInput, "Alexandra")
        fill(page.phoneInput, "12345")
        // With the address still empty, Save stays disabled.
        assertFalse(page.saveButton.isEnabled)
        fill(page.addressInput, "1 Keji Road")
        // Enabled once all three fields are filled, whatever their content.
        assertTrue(page.saveButton.isEnabled)
        press(screens.string("save"))
        // The over-long name is reported, and the page stays open.
        assertTrue(shows(screens.string("nameTooLong")))
        // Li Na has 5 characters and the phone number has 11 digits, so only the missing region
        // remains.
        fill(page.nameInput, "Li Na")
        fill(page.phoneInput, "13800138000")
        press(screens.string("save"))
        assertTrue(shows(screens.string("regionEmpty")))
        // Still on the page and nothing kept: the rejected saves sent nothing to the cloud.
        assertTrue(screens.top() is OrderAddAddressActivity && CloudOrderManager.deliveryList.isEmpty())
        // The region is picked one level at a time from the picker's lists, and the page shows the
        // three levels joined.
        press(screens.string("regionPlaceholder"))
        press("广东省")
        press("深圳市")
        press("南山区")
        assertTrue(shows("广东省深圳市南山区"))
        press(screens.string("save"))
        // Once the cloud keeps the address, the page goes on to the receipt screen.
        runUntil("the receipt screen") { screens.top() is OrderReceiptActivity }
        // single() fails unless exactly one address was kept, so the rejected saves added none.
        val kept = CloudOrderManager.deliveryList.single()
        // The kept entry holds exactly the corrected name, phone number, joined region and
        // address.
        assertEquals(listOf("Li Na", "13800138000", "广东省深圳市南山区", "1 Keji Road"),
            listOf(kept.name, kept.phone, kept.region, kept.address))
    }
}
