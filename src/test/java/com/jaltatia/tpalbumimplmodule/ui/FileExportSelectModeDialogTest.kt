/*
 * Shows the file export mode dialog in a bare activity, clicks its views by id, and checks what
 * the listener was handed and what is stored under key. Clicking layoutControlRoot between the
 * other two clicks hands on false and stores 1. Clicking linearAlarmFilter there instead hands on
 * true and leaves the stored value at its default of 0.
 */
package com.jaltatia.tpalbumimplmodule.ui

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileExportSelectModeDialogTest {

    /**
     * This is the preference key the dialog stores its mode under. It is read back with a default
     * of 0, so 0 also means nothing was stored.
     */
    private val key = "mine_tool_local_storage_mode"

    /**
     * Returns the dialog with a list that gets one entry per listener call, so the list shows both
     * the value and how often it was handed on.
     */
    private fun show(): Pair<FileExportSelectModeDialog, MutableList<Boolean>> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<Boolean>()
        val dialog = FileExportSelectModeDialog()
        dialog.setListener(object : FileExportSelectModeDialog.OnModeSelectListener {
            override fun onModeSelected(firstModeSelected: Boolean) {
                picked.add(firstModeSelected)
            }
        })
        dialog.show(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog to picked
    }

    /**
     * Clicks a view inside the dialog's own view, then idles the main looper so the click's posted
     * work has run.
     */
    private fun FileExportSelectModeDialog.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rememberedSecondModeIsHandedOnAndStored() {
        val (dialog, picked) = show()
        dialog.click(R.id.layoutTimelineRoot)
        dialog.click(R.id.layoutControlRoot)
        dialog.click(R.id.layoutPlaybackRoot)
        // Exactly one listener call, with false.
        assertEquals(listOf(false), picked)
        assertEquals(1, SPUtils.getInt(BaseApplication.getAppContext(), key, 0))
    }

    @Test
    fun unrememberedChoiceIsNotStored() {
        val (dialog, picked) = show()
        dialog.click(R.id.layoutTimelineRoot)
        dialog.click(R.id.linearAlarmFilter)
        dialog.click(R.id.layoutPlaybackRoot)
        assertEquals(listOf(true), picked)
        assertEquals(0, SPUtils.getInt(BaseApplication.getAppContext(), key, 0))
    }
}
