/*
 * Parses one device page of pictures for a people id and appends them to the shared
 * PeopleRepository selection, each stamped with eventId as its capture id. It then points
 * selectedCapture at the picture whose path matches startPicPath. A page shorter than pageSize
 * reports success on the main thread. A full page asks the repository for the next page with the
 * same callback instead. A failed or unparseable reply reports its error code, or -1.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeoplePictureListBean
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PeopleIdPictureListHandler(
    private val pageSize: Int,
    private val deviceId: String,
    private val channelId: Int,
    private val storageId: Int,
    private val eventId: String,
    private val startPicPath: String,
    private val startTime: Long,
    private val endTime: Long,
    private val peopleId: String,
    private val startPos: Int,
    private val sessionId: String,
    private val devRequestCallback: DevRequestCallback
) {
    internal suspend fun invoke(responseJson: String) {
        val response = TPGson.fromJson(responseJson, PeoplePictureListBean::class.java)
        // This stays 0 on the error path; it only counts paths from a successful reply.
        var actualSize = 0
        if (response != null && response.errorCode == 0) {
            val beanList =
                response.toPeopleCaptureBeanList().apply { forEach { it.captureId = eventId } }
            PeopleRepository.selectedPictures.addAll(beanList)

            // The search covers everything accumulated so far, so this is null until a page
            // holding startPicPath arrives, and stays null if none matches.
            PeopleRepository.selectedCapture =
                PeopleRepository.selectedPictures.find { it.path == startPicPath }

            // The page is measured by the path list, not the converted beans; a missing list
            // counts as 0, which ends paging.
            actualSize = response.path?.size ?: 0
            if (actualSize < pageSize) {
                withContext(Dispatchers.Main) {
                    devRequestCallback.onDevResponse(DevResponse(0, responseJson))
                }
            } else {
                // A full page was returned, so request the next page
                PeopleRepository.dispatchPictureByPeopleId(
                    deviceId,
                    channelId,
                    storageId,
                    eventId,
                    startPicPath,
                    startTime,
                    endTime,
                    peopleId,
                    startPos + actualSize,
                    100,
                    sessionId,
                    devRequestCallback
                )
            }

        } else {
            withContext(Dispatchers.Main) {
                devRequestCallback.onDevResponse(
                    DevResponse(
                        response?.errorCode ?: -1,
                        responseJson
                    )
                )
            }
        }
    }
}
