/*
 * Builds a SwitchModeView set up on its second tab. Tapping the already-selected second tab
 * reports nothing. Tapping the first reports INDEX_FIRST exactly once, moves currentIndex, and
 * makes the chosen tab bold and the other normal.
 */
package com.jaltatia.tplibcomm.ui.view

import android.graphics.Typeface
import android.widget.TextView
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwitchModeViewTest {

    @Test
    fun onlyATapOnTheOtherTabSwitchesAndIsReported() {
        val view = SwitchModeView(RuntimeEnvironment.getApplication())
        val first = view.findViewById<TextView>(R.id.switch_mode_first_tv)!!
        val second = view.findViewById<TextView>(R.id.switch_mode_second_tv)!!
        val changes = mutableListOf<SwitchModeView.IndexMode>()

        // Any report from the setup call itself would also land in changes, so the single expected
        // entry shows setup reports nothing.
        view.setup(SwitchModeView.IndexMode.INDEX_SECOND) { changes.add(it) }
        second.performClick()
        first.performClick()

        assertEquals(listOf(SwitchModeView.IndexMode.INDEX_FIRST), changes)
        assertEquals(SwitchModeView.IndexMode.INDEX_FIRST, view.currentIndex)
        assertEquals(Typeface.BOLD, first.typeface.style)
        assertEquals(Typeface.NORMAL, second.typeface.style)
    }
}
