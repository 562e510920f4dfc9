/*
 * Parses a picture list reply and, on success, adds its capture beans to
 * PeopleRepository.captureList. It reports to the callback on the main thread either way: 0 on
 * success, otherwise the parsed errorCode, or -1 when parsing yields null.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeoplePictureListBean
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PictureListResponseHandler(private val callback: DevRequestCallback) {
    internal suspend fun invoke(responseJson: String) {
        val data = TPGson.fromJson(responseJson, PeoplePictureListBean::class.java)
        if (data != null && data.errorCode == 0) {
            val captureList = data.toPeopleCaptureBeanList()
            // Entries are appended rather than replaced, so repeated calls grow the shared list.
            PeopleRepository.captureList.addAll(captureList)
            withContext(Dispatchers.Main){
                callback.onDevResponse(DevResponse(0, responseJson))
            }
        } else {
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(data?.errorCode ?: -1, responseJson))
            }
        }
    }
}
