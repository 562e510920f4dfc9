/*
 * Opens a camera's image, storage and display pages in the modify host by tag, makes a change
 * there, and reads back what the test cloud then holds for the camera's sections or disks. The
 * reified open overload picks the page fragment by type from the host that the base class's open
 * builds for the account's camera. Disks are cleared before each test and added through
 * CloudRecorderStorage before the page opens, so the page's first refresh sees them. Dialogs are
 * found by walking each dialog fragment's window for a given text.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.uifoundation.button.ProgressButton
import com.melsaro.ipc.R
import devicelist.accessDeviceListService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.cloud.CloudCameras
import stubs.cloud.CloudRecorderStorage
import stubs.cloud.CloudServer

/**
 * A camera's image, storage and display sub-screens as its settings open them: the sub-screen
 * host with the page's tag, a change made there and what the camera then keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class) // an app not recovering from a restart
class ImageStorageDisplayJobsTest : SettingScreensTest("image-storage@example.com") {

    @Before
    fun clearDisks() = CloudRecorderStorage.reset()

    /** The page a tag names, opened for the account's camera (from the cloud's list) as its settings do. */
    private inline fun <reified F : Fragment> open(tag: Int): F = page(open(tag, camera()))

    @Test
    fun wideDynamicRangeTurnedOnAndSavedIsKeptByTheCamera() {
        val page = open<SettingWideDynamicFragment>(6)
        page.requireView().findViewById<View>(R.id.enableButton)!!.performClick()
        // The change is saved only through the title bar's right button, which also closes the
        // host.
        page.requireActivity().findViewById<View>(R.id.title_bar_right_tv)!!.performClick()
        val kept = await { CloudCameras.section("AABBCCDDEEFF01", "image", "common") }
        assertEquals("on", kept!!.get("wide_dynamic").asString)
        assertTrue(await { page.requireActivity().isFinishing.takeIf { it } } ?: false)
    }

    @Test
    fun sdCardInfoShowsTheCardsSizeAndUsage() {
        // An 8 GiB and a 32 GiB figure for the disk: the usage of 75 holds when the 8 GiB is the
        // free part, since (32 − 8) / 32 is 75 percent, and the 32 GiB total reads "32.0 GB".
        CloudRecorderStorage.addDisk("AABBCCDDEEFF01", "1", 2, 8L shl 30, 32L shl 30)
        val page = open<SettingStorageCardInfoFragment>(7)
        val usage = page.requireView().findViewById<ProgressButton>(R.id.loop_normal_progress)!!
        // Waits past the first value of 0 until the refresh has filled in the progress.
        assertEquals(75f, await { usage.progress.takeIf { it > 0f } })
        assertEquals("32.0 GB", page.requireView().findViewById<TextView>(R.id.status_text)!!.text.toString())
    }

    @Test
    fun sdCardFormattedAfterThePhoneTurnedKeepsThePageOpenAndTellsTheSettingsToRefresh() {
        CloudRecorderStorage.addDisk("AABBCCDDEEFF01", "1", 2, 8L shl 30, 32L shl 30)
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceSettingModifyActivity::class.java)
            .putExtra("extra_device_id", camera()).putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
            .putExtra("setting_device_modify_tag", 7)
        // The phone turned on the card's page: the host is made anew and its page restored.
        val host = Robolectric.buildActivity(DeviceSettingModifyActivity::class.java, intent).setup().recreate().get()
        val page = page<SettingStorageCardInfoFragment>(host)
        // The card's details must have loaded before formatting is offered.
        await { page.requireView().findViewById<ProgressButton>(R.id.loop_normal_progress)!!.progress.takeIf { it > 0f } }
        page.requireView().findViewById<View>(R.id.action_button)!!.performClick()
        val format = host.getString(R.string.common_formatting)
        // Searches depth first and returns the first TextView whose text equals the formatting
        // label, or null.
        fun button(v: View): View? = if (v is TextView && v.text.toString() == format) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        // The confirming dialog is a DialogFragment in the page's parent manager; its decor view
        // is searched for the button.
        await { page.parentFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .firstNotNullOfOrNull { it.dialog?.window?.decorView?.let(::button) } }!!.performClick()
        assertTrue(await { CloudRecorderStorage.isEmpty("AABBCCDDEEFF01", "1").takeIf { it } } ?: false)
        // The page shows the format done for a second, then reports it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertFalse(host.isFinishing)
        assertEquals(true, shadowOf(host).resultIntent?.getBooleanExtra("setting_need_refresh", false))
    }

    @Test
    fun aCardInUseIsFormattedOnlyAfterTheUserConfirms() {
        CloudRecorderStorage.addDisk("AABBCCDDEEFF01", "1", 4, 8L shl 30, 32L shl 30)
        val page = open<SettingStorageCardInfoFragment>(7)
        // The refreshed status 4 (a card in use) asks before formatting; the card keeps its recordings.
        val warning = page.getString(R.string.device_setting_sd_format_warn)
        // True if any TextView in the tree shows the warning text.
        fun shows(v: View): Boolean = (v is TextView && v.text.toString() == warning)
            || (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { shows(g.getChildAt(it)) } } == true
        assertTrue(await { page.parentFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .firstOrNull { d -> d.dialog?.window?.decorView?.let(::shows) == true } } != null)
        // Only the warning is shown and nothing is confirmed, so the card must keep its data.
        assertFalse(CloudRecorderStorage.isEmpty("AABBCCDDEEFF01", "1"))
    }

    @Test
    fun displayStretchModeChosenIsKeptByTheDisplayAndMarked() {
        val page = open<SettingDisplayStretchModeFragment>(31)
        val stretch = page.requireView().findViewById<View>(R.id.stretchModeItem)!!
        // A single tap on the row saves right away; no save button is used here.
        stretch.performClick()
        val kept = await { CloudCameras.section("AABBCCDDEEFF01", "display", "screen") }
        // The display section's stretch_mode becomes 1 for the stretch row.
        assertEquals(1, kept!!.get("stretch_mode").asInt)
        // The row's right icon gains a drawable once the choice is kept.
        assertTrue(await { stretch.findViewById<ImageView>(R.id.setting_item_right_next_iv)!!.drawable } != null)
    }
}
