package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DeleteFamilyFacesResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.filelistplaybackimpl.bean.StrangerToFamilyResponse
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object FaceVisitorRepository {

    // Turns the given stranger faces into family faces on the device and reports the result on the main thread.
    suspend fun CoroutineScope.addFamilyFacesFromStrangeFaces(
        faceIds: List<Int>,
        supportFamilyFaceMaxNum: Boolean,
        devId: String,
        channelId: Int,
        listType: Int,
        callback: ResponseHandler<String>,
    ) {
        val result: Deferred<DevResponse> = async {
            val faceIdArray = JSONArray()
            for (faceId in faceIds) {
                // Face ids go to the device as strings, not numbers.
                faceIdArray.put(faceId.toString())
            }
            val strangeToFamily = JSONObject()
            strangeToFamily.put("stranger_face_id", faceIdArray)
            strangeToFamily.put("force_add", 1)
            if (supportFamilyFaceMaxNum) {
                // This key is present only when supported, and its value is the string "true".
                strangeToFamily.put("support_family_face_max_num", "true")
            }
            val faceGallery = JSONObject()
            faceGallery.put("strange_to_family", strangeToFamily)
            val request = JSONObject()
            request.put("method", "do")
            request.put("face_gallery", faceGallery)
            TPDeviceInfoStorageContext.sendDevRequest(devId, channelId, listType, request.toString(), false)
        }

        // A device-level failure is reported with the device's own error code and raw data, and
        // the reply body is never parsed.
        if (result.await().error != 0) {
            withContext(Dispatchers.Main) {
                // Awaiting a completed Deferred again returns the same response and does not
                // resend the request.
                callback.onResponse(result.await().error, result.await().data, "")
            }
            return
        }

        val response = TPGson.fromJson(result.await().data, StrangerToFamilyResponse::class.java)
        if (response != null && response.errorCode == 0) {
            val faceSecName = response.faceSecName
            // The followed person is updated only when exactly one name comes back. For example,
            // "family_face_12" gives id 12.
            if (faceSecName != null && faceSecName.size == 1) {
                // The new family face id is carried in its name after the "family_face_" prefix
                getFollowedPersonBean()?.setID(faceSecName[0].removePrefix("family_face_").toInt())
                getFollowedPersonBean()?.setFollow(true)
            }
        }
        withContext(Dispatchers.Main) {
            // -1 means the reply could not be parsed into a response.
            callback.onResponse(response?.errorCode ?: -1, result.await().data, "")
        }
    }

    // Refreshes the watched face list from the device reply and hands the reply on, on the main thread.
    suspend fun onDeleteFaceWatchedResult(callback: DevResponseCallback, result: String) {
        val bean = TPGson.fromJson(result, FaceWatchedRespBean::class.java)
        if (bean != null && bean.errorCode == 0) {
            val watchedFaceList = bean.watchedFaceList
            if (watchedFaceList != null) {
                // The list is replaced only when the reply carries one. A missing list keeps the
                // current entries.
                followedPersonList.clear()
                addFollowedPersons(watchedFaceList.toFollowedPersonBeanList())
            }
        }
        withContext(Dispatchers.Main) {
            callback.onResponse(DevResponse(bean?.errorCode ?: -1, result))
        }
    }

    suspend fun notifyDeleteFamilyFacesResult(
        callback: ResponseHandler<String>,
        response: DeleteFamilyFacesResponse?,
        result: Deferred<DevResponse>,
    ) {
        // Unlike the other results, this callback runs on the caller's dispatcher, not switched to
        // Main.
        callback.onResponse(response?.errorCode ?: -1, result.await().data, "")
    }

    suspend fun notifyDeleteFamilyFacesError(
        callback: ResponseHandler<String>,
        result: Deferred<DevResponse>,
    ) {
        callback.onResponse(result.await().error, result.await().data, "")
    }

    /**
     * Appends each date from "dateList" to getSingleVisitorDates() without clearing it, then
     * reports 0 with empty data.
     */
    class DateListCallback(val callback: ResponseHandler<String>) : Function1<String, Unit> {

        private fun processResponse(response: String) {
            val getDateResponse = JSONObject(response)

            getDateResponse.let { dateJson ->
                val dateArray = dateJson.optJSONArray("dateList")
                val length = dateArray.length()
                for (i in 0 until length) {
                    val dateStr = dateArray.optString(i)
                    getSingleVisitorDates().add(dateStr)
                }
            }
            callback.onResponse(0, "","")
        }

        override fun invoke(response: String) {
            processResponse(response)
        }

    }
    class ResultCallback(val callback: ResponseHandler<String>) : Function1<String, Unit> {

        private fun processResponse(response: String) {
            // Always reports code 0 and passes the raw response through unparsed.
            callback.onResponse(0, response,"")
        }

        override fun invoke(response: String) {
            processResponse(response)
        }

    }

}
