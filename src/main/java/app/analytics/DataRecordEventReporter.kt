/*
 * Forwards each event id to trackPageShow with an empty path, replacing null params with an empty
 * map.
 */
package app.analytics

import com.jaltatia.tpdatastatistics.DataRecordUtils

/**
 * Delegates to DataRecordUtils.trackPageShow.
 */
class DataRecordEventReporter : EventReporter {
    override fun reportEvent(eventId: String, params: Map<String, String>?) {
        DataRecordUtils.trackPageShow(eventId, "", params ?: emptyMap())
    }
}
