/*
 * Two checks on the message list's pickers. The month page is hosted in a plain FragmentActivity
 * and its grid cells are built straight from the adapter, without layout. The type picker is shown
 * as a dialog over the event list activity, and every selection it reports is appended to picked,
 * so the last pair can be compared after each action.
 */
package com.jaltatia.ipc.ui.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * The older message list's date page and type filter (rules no live screen holds): a month page
 * starts with the end of the previous month and marks the selected day; a picked filter row hands
 * its type once for each of its sub types, and reset hands "all" ({0}, {0}).
 */
@RunWith(RobolectricTestRunner::class)
class MessageDatePickerTest {

    @Test
    fun aMonthPageStartsWithThePreviousMonthsLastDaysAndMarksTheSelectedDay() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val now = Calendar.getInstance(com.jaltatia.util.TPTimeUtils.getTimeZone())
        // The month is passed 1-based (Calendar.MONTH is 0-based, hence + 1) and 10 is the
        // selected day.
        val page = MessageMonthFragment.newInstance(0, { _, _, _ -> }, now.get(Calendar.YEAR),
            now.get(Calendar.MONTH) + 1, 10, "80DOOR")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val grid = page.requireView().findViewById<GridView>(R.id.message_date_picker_gridview)
        fun cell(position: Int) = grid.adapter.getView(position, null, grid)

        val first = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // Leading cells from the previous month: DAY_OF_WEEK is 1 for Sunday, so a month starting
        // on a Wednesday (4) gets 3 such cells, and with a 30-day previous month they read 28, 29,
        // 30.
        val offset = first.get(Calendar.DAY_OF_WEEK) - 1
        val previous = (first.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        val previousDays = previous.getActualMaximum(Calendar.DAY_OF_MONTH)
        // 42 cells, six rows of seven.
        assertEquals(42, grid.adapter.count)
        assertEquals((previousDays - offset + 1..previousDays).map { "$it" },
            (0 until offset).map { cell(it).findViewById<TextView>(R.id.message_date_picker_day_tv).text.toString() })
        assertEquals("1", cell(offset).findViewById<TextView>(R.id.message_date_picker_day_tv).text.toString())
        // Day 10 sits 9 cells after day 1 and carries the mark; day 9, just before it, does not.
        assertEquals(View.VISIBLE, cell(offset + 9).findViewById<View>(R.id.message_date_picker_today_iv).visibility)
        assertEquals(View.GONE, cell(offset + 8).findViewById<View>(R.id.message_date_picker_today_iv).visibility)
    }

    @Test
    fun aPickedRowHandsItsTypeForEachSubTypeAndResetHandsAll() {
        IPCApplication.instance.setGuideFlag(true) // the boot screen has run: no restart recovery
        val intent = Intent().putExtra("message_device_info", DeviceBeanForMessageSelect("80NVR", -1, 1L, ""))
        val host = Robolectric.buildActivity(MessageEventListActivity::class.java, intent).setup().get()
        val picked = mutableListOf<Pair<List<Int>, List<Int>>>()
        fun show(): MessageTypePickerFragment {
            val picker = MessageTypePickerFragment.newInstance("80NVR", -1, 1)
            picker.setSelectionListener { types, subTypes -> picked += types.toList() to subTypes.toList() }
            picker.show(host.supportFragmentManager, MessageTypePickerFragment.TAG)
            // Idling the looper lets the dialog show before its view is used.
            shadowOf(Looper.getMainLooper()).idle()
            return picker
        }

        var picker = show()
        val list = picker.requireView().findViewById<ListView>(R.id.message_filter_type_list)
        // An NVR's rows: its device section, whose second row holds the sub types 1, 2, 3, 4, 6, 7.
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2)
        shadowOf(Looper.getMainLooper()).idle()
        // Type 2 is repeated once per sub type, six times, and the picker is dismissed after the
        // pick.
        assertEquals(listOf(2, 2, 2, 2, 2, 2) to listOf(1, 2, 3, 4, 6, 7), picked.last())
        assertFalse(picker.isAdded)

        picker = show()
        // Reset is tapped on a freshly shown picker.
        picker.requireView().findViewById<View>(R.id.message_filter_reset).performClick()
        assertEquals(listOf(0) to listOf(0), picked.last())
    }
}
