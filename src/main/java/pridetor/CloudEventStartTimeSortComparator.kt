/*
 * Same ordering as CloudEventStartTimeAscComparator: events by startTimeStamp, earliest first.
 */
package pridetor

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

internal class CloudEventStartTimeSortComparator : Comparator<CloudStorageEvent> {

    override fun compare(o1: CloudStorageEvent, o2: CloudStorageEvent): Int {
        return compareValues(o1.startTimeStamp, o2.startTimeStamp)
    }
}
