/*
 * Drives a camera's detection and alarm setting pages under Robolectric, sending input the way a
 * user would and then reading both the page and the sections that the test cloud keeps for the
 * camera. camera(), open(), await() and the account name come from SettingScreensTest. The
 * region-page tests build SettingDetectionRegionActivity directly and feed its
 * PlayerForSettingViewModel a video view and player statuses, so the page reacts as it does while
 * streaming. Sleeping-camera cases first mark the camera as needing a wake-up in
 * ShadowTPDeviceInfoStorageContext.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import devicelist.accessDeviceListService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar
import com.melsaro.ipc.R
import stubs.cloud.CloudCameras
import stubs.cloud.CloudServer
import playersetting.PlayerForSettingViewModel

/**
 * The camera's detection and sound-and-light alarm pages as the settings list opens them, with the
 * account's camera from the cloud's list: what the camera is sent and what the page then shows; a
 * battery camera's setting page wakes it first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class) // an app not recovering from a restart
class DetectionAlarmJobsTest : SettingScreensTest("detection-alarm@example.com") {

    @Test
    fun motionDetectionSensitivitySetToHighReachesTheCamera() {
        // The extra selects the detection type that the page opens on; the tag and the camera id
        // go through open.
        val activity = open(3, camera(), Bundle().apply { putInt("setting_detection_type", 0) })
        val seekBar = await { activity.findViewById<CustomSeekBar>(R.id.seekBar) }!!
        // The touch lands at the right end of the seek bar's track, inside its right padding, so a
        // plain down-and-up there moves the bar to its top step.
        val x = (seekBar.width - seekBar.paddingRight).toFloat()
        val y = seekBar.paddingTop.toFloat()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A tap with no move: both events share the same down and event time, with no meta
            // state.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
        // Waits until the camera's motion_detection section holds a value, which shows the page's
        // request reached the cloud.
        val set = await { CloudCameras.section("AABBCCDDEEFF01", "motion_detection", "motion_det") }
        // The top step reaches the camera as a digital_sensitivity of 80, and the page's label
        // reads High.
        assertEquals(80, set!!.get("digital_sensitivity").asInt)
        assertEquals("Sensitivity: High", activity.findViewById<TextView>(R.id.valueText)!!.text.toString())
        // The settings list is told to refresh once the camera took it.
        assertEquals(true, await { shadowOf(activity).resultIntent?.getBooleanExtra("setting_need_refresh", false)?.takeIf { it } })
    }

    @Test
    fun soundAndLightAlarmTurnedOnReachesTheCameraAndShowsItsSettings() {
        val activity = open(4, camera(), Bundle())
        // Waits for the page to inflate; the sound row is checked while it is still hidden, before
        // the switch is touched.
        val alarm = await { activity.findViewById<SettingItemView>(R.id.alarm_setting_cb) }!!
        val soundRow = activity.findViewById<View>(R.id.sound_alarm_rl)!!
        assertEquals(View.GONE, soundRow.visibility)
        // Clicks the switch view inside the setting row, not the row itself.
        alarm.findViewById<View>(R.id.setting_item_right_switch)!!.performClick()
        val set = await { CloudCameras.section("AABBCCDDEEFF01", "msg_alarm", "chn1_msg_alarm_info") }
        assertEquals("on", set!!.get("enabled").asString)
        // takeIf keeps await polling until the row has turned visible after the camera's answer.
        assertEquals(View.VISIBLE, await { soundRow.visibility.takeIf { it == View.VISIBLE } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the switch turns after 200 ms
        assertTrue(alarm.findViewById<AnimationSwitch>(R.id.setting_item_right_switch)!!.switchStatus)
    }

    @Test
    fun aSleepingBatteryCameraIsWokenWhenItsDetectionRegionPageOpens() {
        camera()
        // Marks the camera as needing a wake-up before the page is built, so the page's first step
        // is to wake it.
        ShadowTPDeviceInfoStorageContext.setWakeUp("AABBCCDDEEFF01", 10)
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingDetectionRegionActivity::class.java)
            .putExtra("extra_device_id", "AABBCCDDEEFF01").putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
            .putExtra("setting_detection_type", 0)
        // Built with the same extras that the settings list passes: device id, list type 0 and
        // channel -1.
        val activity = Robolectric.buildActivity(SettingDetectionRegionActivity::class.java, intent).setup().get()
        assertEquals(0, await { activity.viewModel.getCompleteData().value }) // awake
        // The wake-up is checked on the camera's low_power section, written by the page's request.
        assertEquals("2", CloudCameras.section("AABBCCDDEEFF01", "low_power", "wakeup_status")!!.get("status").asString)
        // Neither a wake-up error dialog nor a finishing page may follow a successful wake-up.
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag_wakeUp_err"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theCamerasPictureIsPutOnItsDetectionRegionPage() {
        camera()
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingDetectionRegionActivity::class.java)
            .putExtra("extra_device_id", "AABBCCDDEEFF01").putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
            .putExtra("setting_detection_type", 0)
        val activity = Robolectric.buildActivity(SettingDetectionRegionActivity::class.java, intent).setup().get()
        // Obtained from the activity's own ViewModelProvider, so it is the same instance that the
        // page observes.
        val playerVm = ViewModelProvider(activity)[PlayerForSettingViewModel::class.java]
        // The page's player hands over its video view, as it does when the picture starts.
        val view = TPTextureGLRenderView(activity)
        // A fresh player for the same device and channel comes with the view, as the page's player
        // would hand it over.
        playerVm.onVideoViewAdd(view, IPCMediaPlayer(activity, "AABBCCDDEEFF01", -1))
        // The very same view instance must reach the LiveData, not a copy or another view.
        assertSame(view, await { playerVm.videoViewLiveData.value })
    }

    /** The camera's motion region page, its picture streaming and laid out. */
    private fun streamingRegionPage(): SettingDetectionRegionActivity {
        // Builds the page, hands it a video view, waits until the view is published and the
        // channel status reads 2 (playing), then gives the view its vertex coordinates and idles
        // the looper, so the region overlay has a laid-out picture to sit on.
        camera()
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingDetectionRegionActivity::class.java)
            .putExtra("extra_device_id", "AABBCCDDEEFF01").putExtra("extra_list_type", 0).putExtra("extra_channel_id", -1)
            .putExtra("setting_detection_type", 0)
        val activity = Robolectric.buildActivity(SettingDetectionRegionActivity::class.java, intent).setup().get()
        val playerVm = ViewModelProvider(activity)[PlayerForSettingViewModel::class.java]
        val view = TPTextureGLRenderView(activity)
        playerVm.onVideoViewAdd(view, IPCMediaPlayer(activity, "AABBCCDDEEFF01", -1))
        await { playerVm.videoViewLiveData.value }
        await { playerVm.statusLiveData.value?.takeIf { it.channelStatus == 2 } }
        // Passed as the corners 0,0 and 1,1.
        view.onVertexCoordinatesUpdate(0f, 0f, 1f, 1f)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theRegionPagesAddButtonIsOnAgainWhenTheCamerasPictureStreamsAgain() {
        val activity = streamingRegionPage()
        val playerVm = ViewModelProvider(activity)[PlayerForSettingViewModel::class.java]
        // The player reports the stream stopped (6), then playing again (2).
        for (status in intArrayOf(6, 2)) {
            playerVm.updateStatus(IPCAppBaseConstants.PlayerAllStatus().apply { channelStatus = status })
            await { playerVm.statusLiveData.value?.takeIf { it.channelStatus == status } }
        }
        assertTrue(activity.findViewById<View>(R.id.iv_add_region)!!.isEnabled)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the region draws its corners' touch areas
    fun aRegionsCornerDraggedAndLetGoQuicklyKeepsTheRegion() {
        val activity = streamingRegionPage()
        activity.findViewById<View>(R.id.iv_add_region)!!.performClick()
        val container = activity.findViewById<ViewGroup>(R.id.container_player)!!
        // The region is found by type among the player container's children, since it is added
        // there at run time after the add button's click.
        val area = await { (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<DetectionFlexibleAreaView>().firstOrNull() }!!
        shadowOf(Looper.getMainLooper()).idle()
        // Drawing needs a non-zero width and height, since Bitmap.createBitmap rejects a size of
        // zero; the idle before it lets the area be laid out.
        area.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(area.width, area.height, android.graphics.Bitmap.Config.ARGB_8888)))
        // The region's right-top corner dragged 40 px to the right and let go within 300 ms.
        val corner = area.corners[1]
        val down = SystemClock.uptimeMillis()
        area.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, corner.x, corner.y, 0))
        // Real time passes as well as event time, so code that measures the gesture with the clock
        // still sees about 150 ms, inside the 300 ms window.
        Thread.sleep(150)
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_MOVE, corner.x + 40, corner.y, 0))
        area.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, corner.x + 40, corner.y, 0))
        // The region must still be attached to the same container after the quick drag.
        assertSame(container, area.parent)
    }
}
