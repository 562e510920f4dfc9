/*
 * Uses the device-list manager and the SharedPreferences of the Robolectric application. The first
 * test empties the manager's groups before it builds the view model, so loadGroupList has nothing
 * stored to read.
 */
package app.devicelist2

import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.storage.SPUtils
import com.melsaro.ipc.R
import devicelist.getDeviceListManager
import natives.PlayerTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home tab's view model: its group list and the Bluetooth devices it was told to skip. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class DeviceListAllViewModelTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withNoStoredGroupsOneDefaultGroupMatchesTheFirstSelection() {
        getDeviceListManager().setGroupList(emptyList())
        val viewModel = DeviceListAllViewModel()
        viewModel.loadGroupList()
        assertEquals(listOf(viewModel.selectedGroupId), viewModel.groups.map { it.id })
        assertEquals(app.getString(R.string.defaultGroupName), viewModel.groups[0].name)
        // isFavoriteGroup follows the current groups. The default id 0 is not a favorite, and once
        // groups holds only the FAVORITES-typed f1, f1 counts as a favorite and 0 still does not.
        assertFalse(viewModel.isFavoriteGroup("0"))

        viewModel.groups = listOf(GroupBean("f1", "FAVORITES", "", "Favorites", 0, 0, false))
        assertTrue(viewModel.isFavoriteGroup("f1"))
        assertFalse(viewModel.isFavoriteGroup("0"))
    }

    @Test
    fun anUnsupportedBluetoothMacIsKeptOnce() {
        val viewModel = DeviceListAllViewModel()
        viewModel.addUnsupportedBluetoothMac("AA:BB")
        viewModel.addUnsupportedBluetoothMac("CC:DD")
        viewModel.addUnsupportedBluetoothMac("AA:BB")
        // Each MAC is kept once, followed by a comma, in the order it was first added. The
        // repeated AA:BB adds nothing.
        assertEquals("AA:BB,CC:DD,", SPUtils.getString(app, "bluetooth_add_not_support_mac_info", ""))
    }
}
