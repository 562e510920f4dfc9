/*
 * Checks how DeviceListItem mirrors a DeviceBean's channels and how ShareInfoCache matches shares,
 * using beans built in memory and a share list planted before each test. replaceDevice rebuilds
 * the channel list from a new bean, and the share lookups run only on the two fixed shares, so
 * their results depend only on the device ID, channel and flag passed.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.ChannelBean
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.devicelistmanagerexport.bean.AlarmConfig
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device list's channel items: built from the device's channels, counted, looked up, rebuilt. */
@RunWith(RobolectricTestRunner::class)
class DeviceListItemTest {

    private val shares = arrayListOf(
        ShareInfoForDevList(shareID = "s1", cloudDeviceID = "cam", channelID = -1),
        ShareInfoForDevList(shareID = "s2", cloudDeviceID = "nvr", channelID = 1)
    )

    /** The share list as the share service hands it over (its route table is not in the build). */
    @Before
    fun setUp() {
        // Passing null as the receiver works only because cachedShareInfos is a static field, and
        // the same list is planted again before every test.
        ShareInfoCache::class.java.getDeclaredField("cachedShareInfos").apply { isAccessible = true }.set(null, shares)
    }

    /**
     * Only the ID, the second (active) and the fourth (hidden) arguments vary; the name is "ch"
     * plus the ID and every other argument is fixed.
     */
    private fun channel(id: Int, active: Boolean, hidden: Boolean) = ChannelBean(
        id, active, true, hidden, false, false, false, false, false, false, false, "ch$id", false, false, false, 0,
        "", "", "", false, "", false, false, -1L, 0, -1, 0, 0, false, false, ""
    )

    @Test
    fun channelItemsFollowTheDeviceAndHiddenAndInactiveChannelsCountApart() {
        // Channel 0 is active and shown, channel 1 is inactive, and channel 2 is active but
        // hidden, so each count of 2 below leaves out a different channel.
        val device = DeviceBean(7).apply { channelList = arrayListOf(channel(0, true, false), channel(1, false, false), channel(2, true, true)) }
        val item = DeviceListItem(device, 0)

        assertEquals(listOf(0, 1, 2), item.getChannelList().map { it.getChannelID() })
        assertEquals(2, item.getNotHiddenChildrenCount())
        assertEquals(2, item.activeChannelNum)
        assertSame(item.getChannelList()[1], item.getChannelBeanByID(1))
        // A position past the list gives a placeholder channel, not an error.
        assertEquals(-1, item.getChannel(3).getChannelID())
    }

    @Test
    fun rebuildingKeepsTheAlarmConfigsOfChannelsThatRemainOnly() {
        val item = DeviceListItem(DeviceBean(7).apply { channelList = arrayListOf(channel(0, true, false), channel(1, true, false)) })
        item.getChannelList().forEach { it.getAlarmConfigMap()["home"] = AlarmConfig("on", "on", "off", "off", "off", "off") }

        // The new bean drops channel 0, keeps 1 and adds 4, so the alarm config set above must
        // survive on channel 1 only.
        item.replaceDevice(DeviceBean(7).apply { channelList = arrayListOf(channel(1, true, false), channel(4, true, false)) })

        assertEquals(listOf(1, 4), item.getChannelList().map { it.getChannelID() })
        assertEquals(setOf("home"), item.getChannelBeanByID(1)!!.getAlarmConfigMap().keys)
        assertEquals(emptySet<String>(), item.getChannelBeanByID(4)!!.getAlarmConfigMap().keys)
    }

    @Test
    fun shareInfoMatchesByChannelOnlyWhereChannelsAreSharedApart() {
        assertEquals("s1", ShareInfoCache.findShareInfo("cam", 3, false)!!.shareID)
        assertEquals("s2", ShareInfoCache.findShareInfo("nvr", 1, true)!!.shareID)
        // With the flag true, the "nvr" share on channel 1 is not returned for channel 2, yet a
        // query for channel -1 still finds it.
        assertNull(ShareInfoCache.findShareInfo("nvr", 2, true))
        assertEquals("s2", ShareInfoCache.findShareInfo("nvr", -1, true)!!.shareID)
    }
}
