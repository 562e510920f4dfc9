/*
 * Forwards each event id and params, with null replaced by an empty map, to
 * trackCustomEventWithPath with an empty path.
 */
package app.analytics

import com.jaltatia.tpdatastatistics.DataRecordUtils

/**
 * Delegates to DataRecordUtils.trackCustomEventWithPath.
 */
class DataRecordCountReporter : EventReporter {
    override fun reportEvent(eventId: String, params: Map<String, String>?) {
        DataRecordUtils.trackCustomEventWithPath(eventId, "", params ?: emptyMap())
    }
}
