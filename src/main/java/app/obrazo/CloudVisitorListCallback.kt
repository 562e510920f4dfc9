package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CloudVisitorListResponse
import com.jaltatia.gson.TPGson

/**
 * A classical [Function1] that receives a [String] as param, parse it,
 * then send result to register callback; while the paged request is still
 * not complete, request the next page again, until finished.
 * see [FaceVisitorRepository.cloudReqGetVisitorList]
 */
class CloudVisitorListCallback(
    private val callback: ResponseHandler<String>,
    private val deviceId: String,
    private val channel: Int,
    private val videoMode: Boolean,
    private val mac: String,
    private val clearData: Boolean,
    private val needListBasicInfoOnly: Boolean
) : Function1<String, Unit> {
    /**
     * The callback fires once, after the last page, with the total visitor count as data, e.g.
     * "42".
     */
    override fun invoke(result: String) {
        val dataBean = TPGson.fromJson(
            result, CloudVisitorListResponse::class.java
        )
        // Each page is appended; this callback never clears visitors.
        dataBean?.visitorList?.let { list ->
            FaceVisitorRepository.visitors.addAll(list.map { it.toFollowedPersonBean() })
        }
        // A null or "0" nextSequenceId ends paging; any other value requests the next page with
        // the same parameters.
        dataBean?.nextSequenceId?.takeIf {
            it != "0"
        }?.let {// This means there are still data to load...
            FaceVisitorRepository.cloudReqGetVisitorList(
                deviceId,
                channel,
                videoMode,
                mac,
                callback,
                clearData,
                needListBasicInfoOnly,
                it
            )
        } ?: kotlin.run {
            // All pages loaded
            callback.onResponse(0, FaceVisitorRepository.visitors.size.toString(), "")
        }
    }
}
