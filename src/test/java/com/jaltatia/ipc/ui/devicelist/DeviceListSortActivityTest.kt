/*
 * Checks that the sort screen writes a group's device order only after a drag. open seeds group g1
 * with devices 11 and 22, starts the screen on that group and lays out its list so view holders
 * exist; order reads the stored order of g1 back as device ids.
 */
package com.jaltatia.ipc.ui.devicelist

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.jaltatia.ipc.bean.DeviceBean
import com.jaltatia.superapp.app.IPCApplication
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older device sort screen (a rule no live screen holds): confirming after a drag writes the
 * group's new order and asks the caller to refresh; confirming without a drag writes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceListSortActivityTest {

    private fun open(): Pair<DeviceListSortActivity, RecyclerView> {
        val devices = arrayListOf(DeviceBean().apply { setDeviceID(11L) }, DeviceBean().apply { setDeviceID(22L) })
        IPCApplication.instance.appContext.devUpdateGroupDeviceListOrder(devices, "g1")
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceListSortActivity::class.java)
            .putExtra("listmode", 1).putExtra("listtype", 0).putExtra("groupID", "g1")
        val activity = Robolectric.buildActivity(DeviceListSortActivity::class.java, intent).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.devicelist_sort_recyclerview)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }

    private fun order() = IPCApplication.instance.appContext.devGetGroupDeviceList("g1").map { it.deviceID }

    @Test
    fun confirmAfterADragWritesTheNewOrderAndAsksForARefresh() {
        val (activity, list) = open()
        // ItemTouchHelper attaches itself as an item decoration, so it is found among the list's
        // decorations; its private mCallback is the screen's callback, and onMove on rows 0 and 1
        // moves them as a drag would.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)

        activity.findViewById<android.view.View>(R.id.devicelist_sort_confirm_tv).performClick()

        // The stored order [11, 22] became [22, 11], and the result asks the caller to refresh.
        assertEquals(listOf(22L, 11L), order())
        assertEquals(1, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("setting_need_refresh", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun confirmWithoutADragClosesWithoutWriting() {
        val (activity, _) = open()
        // Emptying the stored order after opening makes any write visible: a confirm that wrote
        // would store [11, 22] again, so the order staying empty shows nothing was written.
        IPCApplication.instance.appContext.devUpdateGroupDeviceListOrder(arrayListOf(), "g1")

        activity.findViewById<android.view.View>(R.id.devicelist_sort_confirm_tv).performClick()

        assertEquals(emptyList<Long>(), order())
        // No result is set, so the caller sees a cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
