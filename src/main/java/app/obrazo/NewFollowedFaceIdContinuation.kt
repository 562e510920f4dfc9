package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A [suspend operator fun] that receives a json string as param,
 * and parse it to [FaceWatchedRespBean] while new followed person added,
 * & decide what to do based on the json string finally.
 */
class NewFollowedFaceIdContinuation(private val callback: DevRequestCallback) {
    suspend operator fun invoke(result: String) {
        // Stays -1 unless exactly one new face is added; this value is the callback data.
        var addFollowPersonId = -1
        val dataBean = TPGson.fromJson<FaceWatchedRespBean>(
            result, FaceWatchedRespBean::class.java
        )
        if (dataBean?.errorCode == 0) {
            dataBean.watchedFaceList?.let { bean ->
                bean.faceId?.let {
                    // Accepts only a reply with exactly one more faceId than the local list (e.g.
                    // 3 local, 4 returned); any other count leaves it untouched.
                    if (it.size == FaceVisitorRepository.getWatchedFaces().size + 1) {
                        // The local count is passed, which after the check above equals the last
                        // index of faceId.
                        bean.toFollowedPersonBean(FaceVisitorRepository.getWatchedFaces().size)?.let {
                            addFollowPersonId = it.id
                            FaceVisitorRepository.getWatchedFaces().add(it)
                        }
                    }
                }
            }
        }
        withContext(Dispatchers.Main) {
            callback.onDevResponse(
                DevResponse(
                    dataBean?.errorCode ?: -1, addFollowPersonId.toString()
                )
            )
        }
    }
}
