/*
 * Parses a visitor response body and puts the parsed visitor into the followed list in place of
 * any entries whose ids are in visitorIds, then reports success with that visitor's id.
 */
package app.obrazo

import com.jaltatia.gson.TPGson
import com.jaltatia.tpfilelistplaybackexport.bean.VisitorRespBean
import callbacks.ResponseHandler

internal class VisitorFetchCallback(
    private val callback: ResponseHandler<String>,
    private val visitorIds: List<String>,
) : Function1<String, Unit> {
    override fun invoke(body: String) {
        val bean = TPGson.fromJson(body, VisitorRespBean::class.java)
        if (bean != null) {
            // Each followed entry whose id matches any of visitorIds is dropped; an empty
            // visitorIds removes nothing.
            val iter = FaceVisitorRepository.getFollowedVisitors().iterator()
            while (iter.hasNext()) {
                val item = iter.next()
                for (id in visitorIds) {
                    if (id == item.visitorId) {
                        iter.remove()
                    }
                }
            }
            FaceVisitorRepository.getFollowedVisitors().add(bean.toFollowedPersonBean())
        }
        // Code 0 is sent even when parsing gave null, with an empty id as data.
        val visitorId = bean?.visitorId.orEmpty()
        callback.onResponse(0, visitorId, "")
    }
}
