package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.DalraNiaUsageOfDevice
import java.util.Comparator

// Orders devices by last collecting time, newest first
class LastCollectingTimeComparator : Comparator<DalraNiaUsageOfDevice> {
    override fun compare(o1: DalraNiaUsageOfDevice, o2: DalraNiaUsageOfDevice): Int {
        // Swapping o1 and o2 gives descending order; any null times sort last.
        return compareValues(o2.lastCollectingTime, o1.lastCollectingTime)
    }

}
