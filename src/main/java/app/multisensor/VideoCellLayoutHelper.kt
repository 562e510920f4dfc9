package app.multisensor

import me.DeviceInfo2

/**
 * A multi-sensor device's video cells on the playback screen, by player window: all of them, the
 * first group (the device's channels that play video) and the second group (cells beyond them),
 * the cell chosen (currentIndex) and the one cell shown alone (singleCellIndex, -1 for none).
 */
class VideoCellLayoutHelper {

    var allCells: IntArray = IntArray(0)
        private set
    var firstGroupCells: IntArray = IntArray(0)
        private set
    var secondGroupCells: IntArray = IntArray(0)
        private set
    var currentIndex = 0
    var singleCellIndex = -1

    val firstGroupFirstCell: Int get() = firstGroupCells.firstOrNull() ?: -1
    val secondGroupFirstCell: Int get() = secondGroupCells.firstOrNull() ?: -1
    val isSingleCellMode: Boolean get() = singleCellIndex >= 0

    /** Whether the cell is the last of all (the device's last sensor). */
    fun isLastCell(cell: Int): Boolean = allCells.isNotEmpty() && allCells.last() == cell

    /** One cell a channel of the device, each in the first group. */
    fun updateCellGroups(device: DeviceInfo2) {
        allCells = IntArray(device.channelIdList.size) { it }
        firstGroupCells = allCells.copyOf()
        secondGroupCells = IntArray(0)
    }
}
