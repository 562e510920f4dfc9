/*
 * Checks which group id the group edit screen hands back when left. The test seeds two groups,
 * answers two launches from the title bar's right button with created ids a and b, then opens the
 * second row and answers with b as deleted. On back the screen returns result 60101 carrying a,
 * the newest created id left.
 */
package com.jaltatia.ipc.ui.devicegroup

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.superapp.app.IPCApplication
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The older group edit screen (a rule no live screen holds): on leaving after changes it hands
 * back only the newest group created there, and not one that was deleted meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
class GroupEditActivityTest {

    @Test
    fun leavingHandsBackTheNewestCreatedGroupThatStillExists() {
        IPCApplication.instance.appContext.devUpdateGroupListOrder(arrayListOf(
            GroupBean("-1", "", "", "All", 0, 2, false), GroupBean("g1", "", "", "Porch", 0, 1, false)))
        val activity = Robolectric.buildActivity(GroupEditActivity::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shadow = shadowOf(activity)
        // Each tap starts an activity for result, answered here with code 60301 and the created
        // id.
        for (created in listOf("a", "b")) {
            activity.findViewById<android.view.View>(R.id.title_bar_right_tv).performClick()
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, 60301,
                Intent().putExtra("devicelist_recent_groupID", created))
        }
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.devicegroup_group_list)
        // Measuring and laying out the list by hand creates its view holders, so row 1 can be
        // found and clicked.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // Still two rows, the seeded groups.
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, 60201,
            Intent().putExtra("devicelist_delete_groupID", "b"))

        activity.onBackPressed()
        assertEquals(60101, shadow.resultCode)
        assertEquals("a", shadow.resultIntent.getStringExtra("devicelist_recent_groupID"))
    }
}
