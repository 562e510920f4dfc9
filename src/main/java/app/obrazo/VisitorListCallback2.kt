package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpfilelistplaybackexport.bean.VisitorRespBean

/**
 * A classical [Function1] that receives a [String] as param, parse it,
 * then send result to register callback.
 */
class VisitorListCallback2(private val callback: ResponseHandler<String>): Function1<String, Unit> {
    override fun invoke(result: String) {
        val dataBean = TPGson.fromJson(
            result, VisitorRespBean::class.java
        )
        // Drops any stored entry with this visitorId before adding, so one visitor is not listed
        // twice.
        FaceVisitorRepository.getStrangerVisitors().remove(
            FaceVisitorRepository.getStrangerVisitors().find { it.visitorId == dataBean?.visitorId }
        )
        dataBean?.let { FaceVisitorRepository.getStrangerVisitors().add(it.toFollowedPersonBean()) }
        // Always reports code 0; an unparsable reply gives an empty visitorId.
        callback.onResponse(0, dataBean?.visitorId ?: "", "")
    }
}
