/*
 * Tests two parts of the recorder message list. Its activity result removes the deleted messages
 * from both its shown and pending lists. The message type picker dialog is restored when its host
 * is recreated. The first test injects the lists by reflection and calls onActivityResult
 * directly, with no display screen involved.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Application
import android.content.Intent
import bootstrap.ApplicationInitializer
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.tplibcomm.app.LibcommTestApp
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config

/** The recorder's message list after the message display screen returns. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class NVRMessageListActivityTest {

    @Test
    fun theMessagesDeletedOnTheDisplayScreenAreTheOnesRemoved() {
        val activity = Robolectric.buildActivity(NVRMessageListActivity::class.java).get()
        val shown = MutableList(4) { NVRChannelMessageBean(messageId = "m$it") }
        val pending = MutableList(3) { NVRChannelMessageBean(messageId = "p$it") }
        setField(activity, "mAllMessages", shown)
        setField(activity, "mTmpMessages", pending)
        // Shown m0..m3 and pending p0..p2 are positions 0..6; the screen deleted m1, m3 and p1.
        val data = Intent().putIntegerArrayListExtra("message_position_in_viewpager", arrayListOf(1, 3, 5))
        // onActivityResult is protected, so it is looked up on Activity and made accessible.
        // Invoking it still runs the screen's own override.
        val onResult = android.app.Activity::class.java.getDeclaredMethod("onActivityResult",
                Int::class.java, Int::class.java, Intent::class.java)
        onResult.isAccessible = true
        onResult.invoke(activity, 0, 1, data)

        // The lists are changed in place. Position 5 lies past the 4 shown messages, so it removes
        // pending index 5 − 4 = 1, which is p1.
        assertEquals(listOf("m0", "m2"), shown.map { it.messageId })
        assertEquals(listOf("p0", "p2"), pending.map { it.messageId })
    }

    @Test
    fun theTypePickerShownComesBackWhenTheScreenIsRecreated() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        // A plain FragmentActivity hosts the dialog, so the result depends on the dialog alone and
        // not on the message list screen.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        NVRMessageTypePickerDialog().show(controller.get().supportFragmentManager)
        ShadowLooper.idleMainLooper()

        // A rotation: the system builds the shown dialog again from its class.
        controller.recreate()
        ShadowLooper.idleMainLooper()

        // The dialog returns only if the fragment manager could create it again from its class
        // after recreate.
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is NVRMessageTypePickerDialog })
    }

    private fun setField(target: Any, name: String, value: Any) {
        // getDeclaredField finds the private field on NVRMessageListActivity itself, and
        // isAccessible lets the test write it.
        val field = NVRMessageListActivity::class.java.getDeclaredField(name)
        field.isAccessible = true
        field.set(target, value)
    }
}
