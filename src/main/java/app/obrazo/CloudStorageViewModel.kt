/*
 * Turns raw JSON replies to people-capture queries into callbacks. Each nested request class
 * parses the text with TPGson into a response bean. When errorCode is 0, it updates state shared
 * across the object (currentPage, filterList, capturePreviewList, peopleDateSet) and then reports
 * a DevResponse. Most handlers switch to the main dispatcher only for the callback, so shared
 * state is written before the callback runs.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse
import com.jaltatia.filelistplaybackimpl.bean.PeoplePictureListBean
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.util.TPTimeUtils
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CloudStorageViewModel {

    /**
     * Reports which day to open: the last day with captures, or today when the reply reports none.
     */
    class LatestDayRequest(private val callback: DevRequestCallback) {
        suspend fun onRawJson(rawJson: String) {
            val bean = TPGson.fromJson(rawJson, PeopleCaptureResponse::class.java)
            if (bean != null && bean.errorCode == 0) {
                // A null totalCnt gives 0 and takes the today branch. For example, totalCnt "3"
                // with a non-null date reports that date with code 0.
                currentPage = bean.totalCnt?.toIntSafe() ?: 0
                if (currentPage > 0 && bean.date != null) {
                    //接收最后有回访的一天
                    withContext(Dispatchers.Main) {
                        callback.onDevResponse(
                            DevResponse(
                                0,
                                bean.date
                            )
                        )
                    }
                } else {
                    // No captured day reported: fall back to today's date
                    withContext(Dispatchers.Main) {
                        // Formats the time from TPTimeUtils as an eight-digit year-month-day
                        // string using the device's default locale.
                        val sdf: Format =
                            SimpleDateFormat(
                                "yyyyMMdd",
                                Locale.getDefault()
                            )
                        callback.onDevResponse(
                            DevResponse(
                                0,
                                sdf.format(TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis)
                            )
                        )
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    // A nonzero errorCode is passed through, and JSON that parses to null gives
                    // -1. Either way, the raw text is the payload.
                    callback.onDevResponse(DevResponse(bean?.errorCode ?: -1, rawJson))
                }
            }
        }
    }

    class CaptureAttrCapabilityRequest(private val callback: DevRequestCallback) {
        suspend fun onRawJson(rawJson: String) {
            val bean = TPGson.fromJson(rawJson, PeopleCaptureResponse::class.java)
            if (bean != null && bean.errorCode == 0) {
                // Only the "people_enhance" entry is read. If it is absent, filterList keeps its
                // previous value while the callback still reports success.
                bean.aiEnhanceCapability?.get("people_enhance")?.let {
                    filterList = it.toPeopleFilterBeanList()
                }
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(bean?.errorCode ?: -1, rawJson))
            }
        }
    }

    class HasCaptureHistoryRequest(private val callback: DevRequestCallback) {
        suspend fun onRawJson(rawJson: String) {
            val bean = TPGson.fromJson(rawJson, PeoplePictureListBean::class.java)
            // History exists only when a successful reply converts to at least one capture.
            val hasHistory = if (bean != null && bean.errorCode == 0) {
                bean.toPeopleCaptureBeanList().isNotEmpty()
            } else {
                false
            }
            // Runs on the caller's dispatcher rather than Main and reports only 0 or -1 with an
            // empty payload, so callers get a yes/no instead of the JSON.
            callback.onDevResponse(
                DevResponse(
                    if (!hasHistory) {
                        -1
                    } else {
                        0
                    }, ""
                )
            )
        }
    }

    class CapturePreviewListRequest(private val callback: DevRequestCallback) {
        suspend fun onRawJson(rawJson: String) {
            val bean = TPGson.fromJson(rawJson, PeoplePictureListBean::class.java)
            if (bean != null && bean.errorCode == 0) {
                val captureList = bean.toPeopleCaptureBeanList()
                // Appends without clearing, so items from earlier replies stay, and a repeated
                // reply adds its items again.
                capturePreviewList.addAll(captureList)
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(bean?.errorCode ?: -1, rawJson))
            }
        }
    }

    class PeopleDateRequest(private val callback: DevRequestCallback) {
        suspend fun onRawJson(rawJson: String) {
            val bean = TPGson.fromJson(rawJson, PeopleResponse::class.java)
            if (bean != null && bean.errorCode == 0) {
                val dateList = bean.dateList
                dateList?.let {
                    // A missing dateList or date leaves peopleDateSet unchanged, yet the callback
                    // still reports code 0.
                    it.date?.let { dd ->
                        peopleDateSet.addAll(dd)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(bean?.errorCode ?: -1, rawJson))
            }
        }
    }

}
