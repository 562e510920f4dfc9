/*
 * When invoked, ignores the body, sets visitorName, which may be null, on the first entry with
 * visitorId in each of the followed, stranger and tracking lists, then reports code 0 with empty
 * data and message; a list with no match is left unchanged.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class VisitorNameUpdateCallback(
    private val callback: ResponseHandler<String>,
    private val visitorId: String,
    private val visitorName: String?,
) : Function1<String, Unit> {
    override fun invoke(unused: String) {
        FaceVisitorRepository.getFollowedVisitors().find { item -> item.visitorId == visitorId }?.name =
            visitorName
        FaceVisitorRepository.getStrangerVisitors().find { item -> item.visitorId == visitorId }?.name =
            visitorName
        FaceVisitorRepository.getVisitorTrackingVisitors()
            .find { item -> item.visitorId == visitorId }?.name = visitorName
        callback.onResponse(0, "", "")
    }
}
