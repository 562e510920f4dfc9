/*
 * Sorts cloud storage service entries in place, first by a state rank and then, within a rank, by
 * a display name taken from the device info service. sortByState passes the list to
 * Collections.sort with compareByState as the comparator, so the list passed in must be mutable
 * even though its declared type is read-only. Every tie fetches device info for both entries, so
 * service lookups grow with the number of equal-rank comparisons.
 */
package cloudservice

import app.cloudstorage3.CloudServiceHelper
import app.cloudstorage3.ServiceHub
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import java.util.Collections

fun sortByState(cloudInfoList: List<CloudStorageServiceInfo>) {
    Collections.sort(cloudInfoList) { o1, o2 ->
        compareByState(o1, o2)
    }
}

// Orders by service state rank first, then by device or channel name
fun compareByState(o1: CloudStorageServiceInfo?, o2: CloudStorageServiceInfo?): Int {
    if (o1 != null && o2 != null) {
        // Ranks: 1 for state 2, or state 1 with origin 1; 2 for probation in use; 3 for state 3; 4
        // for state 5; 5 otherwise. For example, state 3 against state 5 gives 3 - 4 = -1, so
        // state 3 sorts first.
        val state1 = when {
            o1.state == 2 || (o1.state == 1 && o1.origin == 1) -> 1
            o1.isProbationInUse -> 2
            o1.state == 3 -> 3
            o1.state == 5 -> 4
            else -> 5
        }
        val state2 = when {
            o2.state == 2 || (o2.state == 1 && o2.origin == 1) -> 1
            o2.isProbationInUse -> 2
            o2.state == 3 -> 3
            o2.state == 5 -> 4
            else -> 5
        }
        return if (state1 == state2) {
            // Both results are asserted non-null with !!, so a null throws NullPointerException
            // out of the sort.
            val devInfo1 = ServiceHub.instance.devInfoService.getDeviceInfo(o1.cloudDeviceID, o1.channelID, 0)
            val devInfo2 = ServiceHub.instance.devInfoService.getDeviceInfo(o2.cloudDeviceID, o2.channelID, 0)
            // A type 0 device without multi-sensor support uses its alias; any other device uses
            // the channel display name.
            val alias1 =
                if (devInfo1!!.getType() == 0 && !devInfo1!!.isSupportMultiSensor()) devInfo1!!.getAlias() else CloudServiceHelper.getChannelDisplayName(
                    devInfo1, o1.channelID
                )
            val alias2 =
                if (devInfo2!!.getType() == 0 && !devInfo2!!.isSupportMultiSensor()) devInfo2!!.getAlias() else CloudServiceHelper.getChannelDisplayName(
                    devInfo2, o2.channelID
                )
            // Plain String compareTo, so the order is case-sensitive and by character code.
            alias1.compareTo(alias2)
        } else {
            state1 - state2
        }
    }
    // If either argument is null, the pair compares as equal.
    return 0
}
