/*
 * Each test uses one adapter whose listener records clicked positions. bind creates a holder on a
 * bare FrameLayout and binds it to a position, so rows are checked without a RecyclerView. The
 * setters change what the next bind shows.
 */
package app.devicelist2

import android.widget.FrameLayout
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The recorder's speaker list: only speakers whose online flag is exactly "1" count as online. */
@RunWith(RobolectricTestRunner::class)
class NetworkSpeakerAdapterTest {

    private val clicked = mutableListOf<Int>()
    private val adapter = NetworkSpeakerAdapter(object : NetworkSpeakerAdapter.SpeakerClickListener {
        override fun onSpeakerClick(position: Int) {
            clicked.add(position)
        }
    })

    private fun bind(position: Int) = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        .also { adapter.onBindViewHolder(it, position) }

    @Test
    fun offlineSpeakersAreNeitherCountedNorSelectable() {
        adapter.setSpeakers(listOf(
            NetworkSpeakerInfoBean(id = "1", online = "1", name = "Hall"),
            NetworkSpeakerInfoBean(id = "2", online = "0", name = "Yard"),
            NetworkSpeakerInfoBean(id = "3", online = "", name = "Gate")))
        assertEquals(1, adapter.getOnlineCount())

        adapter.setSelectionMode(true)
        adapter.setAllSelected(true)
        val online = bind(0)
        val offline = bind(1)
        assertTrue(online.selectIcon.isEnabled)
        // In selection mode with all selected, the offline row's icon is disabled and the row has
        // no click listener. A click on the online row reports position 0.
        assertFalse(offline.selectIcon.isEnabled)
        assertFalse(offline.itemView.hasOnClickListeners())
        online.itemView.performClick()
        assertEquals(listOf(0), clicked)

        adapter.setSelectionMode(false)
        // Leaving selection mode gives the offline row a click listener again.
        assertTrue(bind(1).itemView.hasOnClickListeners())
    }

    @Test
    fun volumeIsMatchedByChannelOneBelowTheSpeakerId() {
        adapter.setSpeakers(listOf(NetworkSpeakerInfoBean(id = "3", online = "1", name = "Hall")))
        // Speaker id 3 takes the volume of channel 2, which is 40, not channel 3's 90.
        adapter.setVolumes(listOf(NetworkSpeakerVolumeBean("3", "90"), NetworkSpeakerVolumeBean("2", "40")))
        val holder = bind(0)
        assertEquals("Volume: 40", holder.volumeText.text.toString())
        assertEquals("Online", holder.statusText.text.toString())
    }
}
