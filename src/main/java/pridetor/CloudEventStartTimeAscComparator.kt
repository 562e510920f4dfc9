/*
 * Orders cloud storage events by startTimeStamp, earliest first, using compareValues.
 */
package pridetor

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

internal class CloudEventStartTimeAscComparator : Comparator<CloudStorageEvent> {

    override fun compare(o1: CloudStorageEvent, o2: CloudStorageEvent): Int {
        return compareValues(o1.startTimeStamp, o2.startTimeStamp)
    }
}
