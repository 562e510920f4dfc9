package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A [suspend operator fun] that receives a json string as param,
 * and decide what to do based on the json string finally.
 */
class FollowedFaceListContinuation(private val callback: DevRequestCallback) {
    /**
     * Parses the device reply; only an errorCode of 0 updates the repository, and the callback
     * always fires.
     */
    suspend operator fun invoke(result: String) {
        val dataBean = TPGson.fromJson<FaceWatchedRespBean>(
            result, FaceWatchedRespBean::class.java
        )
        if (dataBean?.errorCode == 0) {
            dataBean.watchedFaceList?.let {
                // Clearing happens only when watchedFaceList is present, so a missing list keeps
                // the old followed visitors.
                FaceVisitorRepository.getWatchedFaces().clear()
                FaceVisitorRepository.setWatchedFaces(it.toFollowedPersonBeanList())
            }
        }
        // An unparsable result reports -1 with the raw string, on Main.
        withContext(Dispatchers.Main) {
            callback.onDevResponse(
                DevResponse(
                    dataBean?.errorCode ?: -1, result
                )
            )
        }
    }
}
