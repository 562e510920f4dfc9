/*
 * Builds popups over a Robolectric activity with generated groups, where group n has id gn, the
 * name "Group n", type CUSTOM and n as its device count. row creates a holder with the popup's own
 * adapter and binds it, so each row can be read and clicked without laying out a list.
 */
package app.devicelist2

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltatia.ipc.bean.GroupBean
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import devicelist.getDeviceListManager
import natives.PlayerTestApp

/**
 * The home tab's group picker: pick a group, reorder groups by dragging (the first two stay; the
 * device-list manager's groups follow).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class GroupSelectPopupWindowTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun groups(count: Int) = MutableList(count) { GroupBean("g$it", "CUSTOM", "", "Group $it", 0, it, false) }

    private fun row(popup: GroupSelectPopupWindow, position: Int) =
        popup.groupAdapter.onCreateViewHolder(FrameLayout(activity), 0).also { popup.groupAdapter.onBindViewHolder(it, position) }

    @Test
    fun pickingAGroupHandsItToTheListener() {
        val list = groups(4)
        val popup = GroupSelectPopupWindow(activity, list, "g2", 1920)
        val picked = mutableListOf<GroupBean>()
        popup.setSelectListener(object : GroupSelectPopupWindow.SelectListener {
            override fun onGroupSelected(group: GroupBean) { picked.add(group) }
            override fun onGroupEdit(group: GroupBean) {}
            override fun onCancel() {}
        })
        val selected = row(popup, 2)
        assertEquals("Group 2", selected.nameText.text.toString())
        // Group 2's count field of 2 shows as "2 devices". Since g2 is the selected id, only its
        // row shows the icon.
        assertEquals("2 devices", selected.countText.text.toString())
        assertEquals(View.GONE, row(popup, 1).iconView.visibility)
        assertEquals(View.VISIBLE, selected.iconView.visibility)

        // A click on the row root passes the GroupBean at that position to onGroupSelected.
        selected.itemRoot.performClick()
        assertEquals(listOf(list[2]), picked)
    }

    @Test
    fun draggingMovesOnlyGroupsAfterTheFirstTwoAndReportsTheNewOrder() {
        val list = groups(4)
        // The manager gets a copy of the list, so its order changes only if the popup writes the
        // reorder back to it.
        getDeviceListManager().setGroupList(list.toList())
        val popup = GroupSelectPopupWindow(activity, list, "g0", 1920)
        var result: Triple<Boolean, List<GroupBean>, List<GroupBean>>? = null
        popup.setResultListener(object : GroupSelectPopupWindow.ResultListener {
            override fun onResult(changed: Boolean, groups: List<GroupBean>, groupsBackup: List<GroupBean>) {
                result = Triple(changed, groups.toList(), groupsBackup.toList())
            }
            override fun onItemMoved(fromPos: Int, toPos: Int) {}
        })

        // onMove refuses moves from or to the first two positions, so 1 to 3 and 3 to 0 return
        // false. 3 to 2 swaps g3 and g2 in both the passed list and the manager's list.
        assertFalse(popup.dragCallback.onMove(1, 3))
        assertFalse(popup.dragCallback.onMove(3, 0))
        assertTrue(popup.dragCallback.onMove(3, 2))
        assertEquals(listOf("g0", "g1", "g3", "g2"), list.map { it.id })
        assertEquals(listOf("g0", "g1", "g3", "g2"), getDeviceListManager().getGroupBeans().map { it.id })

        // On dismiss, the listener gets changed as true, groups in the starting order and
        // groupsBackup in the dragged order.
        popup.onDismiss()
        assertTrue(result!!.first)
        assertEquals(listOf("g0", "g1", "g2", "g3"), result!!.second.map { it.id })
        assertEquals(listOf("g0", "g1", "g3", "g2"), result!!.third.map { it.id })
    }

    @Test
    fun atTwentyOneGroupsTheCancelButtonTellsTheLimit() {
        // With 21 groups the cancel text is replaced by the limit message, and no click listener
        // is set on it.
        val popup = GroupSelectPopupWindow(activity, groups(21), "g0", 1920)
        val cancel = popup.contentView.findViewById<TextView>(R.id.groupCancelText)
        assertEquals(activity.getString(R.string.groupLimitReached), cancel.text.toString())
        assertFalse(cancel.hasOnClickListeners())
    }
}
