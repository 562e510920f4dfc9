/*
 * Shows a TipsDialog in a bare AppCompatActivity and clicks views found in the fragment's Dialog.
 * The main looper is idled after showing and after each click, so fragment transactions and
 * callbacks finish before the checks. One test sets no listener and expects the confirm button to
 * remove the fragment. The other sets a listener and expects the button indices in click order,
 * with the fragment still added.
 */
package com.jaltatia.uifoundation

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TipsDialogTest {

    private fun show(dialog: TipsDialog): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // show commits a fragment transaction, which only takes effect once the main looper is
        // idled; until then dialog stays null.
        dialog.show(activity.supportFragmentManager, TipsDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun TipsDialog.click(id: Int) {
        dialog!!.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun buttonWithoutListenerDismisses() {
        val dialog = TipsDialog.newInstance("Title", "Content", true, false)
            .addButton(TipsDialog.BUTTON_CANCEL, "No")
            .addButton(TipsDialog.BUTTON_CONFIRM, "Yes")
        show(dialog)
        val title = dialog.dialog!!.findViewById<TextView>(R.id.dialog_tips_title_tv)
        assertEquals("Title", title.text.toString())
        dialog.click(R.id.dialog_select_confirm_tv)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun listenerGetsTheButtonAndDialogStaysOpen() {
        val clicked = mutableListOf<Int>()
        // This overload takes a fifth text, "Remember", used as the sub content next to the check
        // box.
        val dialog = TipsDialog.newInstance("T", "C", "Remember", true, false)
            .addButton(TipsDialog.BUTTON_CANCEL, "No")
            .addButton(TipsDialog.BUTTON_CONFIRM, "Yes")
            .setOnClickListener { index, _ -> clicked.add(index) }
        show(dialog)
        dialog.click(R.id.dialog_select_cancel_tv)
        dialog.click(R.id.dialog_select_confirm_tv)
        assertEquals(listOf(TipsDialog.BUTTON_CANCEL, TipsDialog.BUTTON_CONFIRM), clicked)
        assertTrue(dialog.isAdded)
        // The sub content text toggles the check box.
        val checkBox = dialog.dialog!!.findViewById<CheckBox>(R.id.dialog_tips_sub_content_checkbox)
        // Read before the click, so the check holds whatever the box's default state is.
        val before = checkBox.isChecked
        dialog.click(R.id.dialog_tips_sub_content_tv)
        // checkBoxStatus is read from the dialog itself and must be the opposite of the box's
        // state before the click.
        assertEquals(!before, dialog.checkBoxStatus)
    }
}
