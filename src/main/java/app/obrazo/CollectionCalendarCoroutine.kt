/*
 * Builds a calendar query for one device and submits it to the collection v1 endpoint, returning
 * the raw code and body pair that CollectionCalendarResultHandler treats as success when the code
 * is 0.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.GetCollectionCalendarReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

import java.util.ArrayList

/**
 * 获取日历接口
 *
 * @return Pair
 */
suspend fun collectionCalendar(
    deviceID: String,
    limit: Int?,
    typeList: ArrayList<Int>,
    startDate: String,
    endDate: String,
    timeZone: String
): Pair<Int, String> {
    // A negative limit is clamped to 0 (for example -3 becomes 0), and a null limit passes through
    // as null.
    val req = GetCollectionCalendarReq(
        deviceID,
        limit?.coerceAtLeast(0),
        typeList,
        startDate,
        endDate,
        timeZone
    )
    return TPNetworkContext.submitCloudReqWithSubUrl(
        "/tcss/collection/v1/",
        "getCollectionCalendar",
        req,
        "service.bizCloud"
    )
}
