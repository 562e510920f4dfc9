package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.GetSimilarHumanDerCalendarReq
import com.jaltatia.filelistplaybackimpl.bean.GetSimilarHumanDetReq
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PeopleRepository {

    internal class SetPeopleGalleryStatusHandler(
        private val flag: Boolean,
        private val callback: DevRequestCallback,
    ) : suspend (String) -> Unit {
        override suspend fun invoke(responseText: String) {
            val resp: PeopleResponse? = TPGson.fromJson(responseText, PeopleResponse::class.java)
            // Local status changes only on errorCode 0. An unparseable body (null resp) or any
            // nonzero code leaves it as it was.
            if (resp?.errorCode == 0) {
                setGalleryStatusEnabled(flag)
            }

            // The callback runs on Main after the local update, so it already sees the new status.
            // A null resp is reported as code -1 with the raw text.
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }
    /**
     * Forwards the network code and body, with the message looked up from that code.
     */
    internal class DevPairResultCallback(
        private val callback: ResponseHandler<String>,
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) =
            callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
    /**
     * A thrown request is reported as code -1, an empty body and the throwable's text, so callers
     * handle it like a failed response.
     */
    internal class DevErrorCallback(private val callback: ResponseHandler<String>) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) = callback.onResponse(-1, "", it.toString())
    }
    internal class SimilarHumanByPageRequest(
        private val personId: String,
        private val page: Int,
        private val date: String,
        private val startTime: Long,
        private val endTime: Long,
        private val pageSize: Int,
    ) : suspend () -> Pair<Int, String> {
        override suspend fun invoke(): Pair<Int, String> {
            // A negative page is sent as 0. Other arguments are passed through unchecked.
            val req = GetSimilarHumanDetReq(
                personId,
                page.coerceAtLeast(0),
                date,
                startTime,
                endTime,
                pageSize,
            )
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/human/v1/",
                "getSimilarHumanDetectByPage",
                req,
                "service.bizCloud",
            )
        }
    }
    internal class SimilarHumanByPageResultCallback(
        private val callback: ResponseHandler<String>,
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) =
            callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
    internal class SimilarHumanByPageErrorCallback(
        private val callback: ResponseHandler<String>,
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) = callback.onResponse(-1, "", it.toString())
    }
    internal class SimilarHumanCalendarRequest(
        private val personId: String,
        private val page: Int,
        private val deviceId: String,
        private val startDate: String,
        private val endDate: String,
    ) : suspend () -> Pair<Int, String> {
        override suspend fun invoke(): Pair<Int, String> {
            // A negative page is clamped to 0 here as well, for example -3 becomes 0.
            val req = GetSimilarHumanDerCalendarReq(
                personId,
                page.coerceAtLeast(0),
                deviceId,
                startDate,
                endDate,
            )
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/human/v1/",
                "getSimilarHumanDetectCalendar",
                req,
                "service.bizCloud",
            )
        }
    }
    internal class SimilarHumanCalendarResultCallback(
        private val callback: ResponseHandler<String>,
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) =
            callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
    internal class SimilarHumanCalendarErrorCallback(
        private val callback: ResponseHandler<String>,
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) = callback.onResponse(-1, "", it.toString())
    }

    /**
     * Adds dates to getDateSet(), the same collection that DevDateByDetectedHandler fills.
     */
    internal class DevCaptureDateByDetectedHandler(
        private val callback: DevRequestCallback
    ) : suspend (String) -> Unit {

        override suspend fun invoke(responseText: String) {

            val resp: PeopleCaptureResponse? =
                TPGson.fromJson(responseText, PeopleCaptureResponse::class.java)

            // Dates are only added, never removed here, so results build up across calls. A null
            // or failed response adds nothing.
            if (null != resp && resp.errorCode == 0 && null != resp.dateList) {
                getDateSet().addAll(resp.dateList)
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }

    /**
     * Adds to getPeopleDateSet() rather than getDateSet(), keeping the per-id dates apart from the
     * detected ones.
     */
    internal class DevCaptureDateByIdHandler(
        private val callback: DevRequestCallback
    ) : suspend (String) -> Unit {
        override suspend fun invoke(responseText: String) {

            val resp: PeopleCaptureResponse? =
                TPGson.fromJson(responseText, PeopleCaptureResponse::class.java)

            if (null != resp && resp.errorCode == 0 && null != resp.dateList) {
                getPeopleDateSet().addAll(resp.dateList)
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }

    internal class DevDateByDetectedHandler(
        private val callback: DevRequestCallback
    ) : suspend (String) -> Unit {
        override suspend fun invoke(responseText: String) {
            val resp: PeopleResponse? = TPGson.fromJson(responseText, PeopleResponse::class.java)
            // The dates sit one level deeper (dateList.date), so both levels must be non-null
            // before adding.
            if (null != resp && resp.errorCode == 0 && null != resp.dateList && null != resp.dateList.date) {
                getDateSet().addAll(resp.dateList.date)
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }
}
