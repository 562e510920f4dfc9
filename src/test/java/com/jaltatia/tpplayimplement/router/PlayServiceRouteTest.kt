/*
 * Looks up the play service through ARouter both by its path and by its interface and checks both
 * give the same object. It then starts an outgoing video call from a bare activity and reads the
 * intent that was started. The intent is only inspected, not launched, and its extras must carry
 * the device id, list type and outgoing flag given to the call.
 */
package com.jaltatia.tpplayimplement.router

import android.Manifest
import android.app.Activity
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tpplayimplement.ui.videocall.VideoCallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The play provider as the start asks for it (/Play/ServicePath, and by interface as the main
 * screen does): an outgoing video call opens the call screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class PlayServiceRouteTest {

    @Test
    fun thePlayServiceOpensTheCallScreenForAnOutgoingCall() {
        val app = RuntimeEnvironment.getApplication()
        ApplicationInitializer.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val play = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
        // The path lookup and the interface lookup must return the very same instance.
        assertSame(play, ARouter.getInstance().navigation(PlayService::class.java))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The arguments are the device id, the outgoing flag and the list type 2, each read back
        // from the intent below.
        play.startPlaybackActivityWithFlag(activity, "80CALLCAM001", true, 2)

        // Robolectric records started intents instead of launching them; this takes the first one.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoCallActivity::class.java.name, started.component!!.className)
        assertEquals("80CALLCAM001", started.getStringExtra("extra_device_uuid"))
        assertEquals(2, started.getIntExtra("extra_list_type", -1))
        assertTrue(started.getBooleanExtra("extra_video_call_is_out_going", false))
    }
}
