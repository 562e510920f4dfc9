/*
 * Sends the given calendar request through TPNetworkContext to the index sub URL with the
 * "getEventCalendar" method, passing the view model's deposit flag and secret key, and returns the
 * resulting pair unchanged.
 */
package cloudstorage.viewmodel2

import com.jaltatia.filelistplaybackimpl.bean.GetEventCalendarReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 拉取日历
 */
class CalendarInquiry(private val req: GetEventCalendarReq, private val viewModel: CloudStorageViewModel) {
    suspend operator fun invoke(): Pair<Int, String?> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/index/v1/", "getEventCalendar", req,
            "service.bizCloud", viewModel.deviceInfo.isDepositFromOthers(), viewModel.getSecretKey()
        )
    }
}
