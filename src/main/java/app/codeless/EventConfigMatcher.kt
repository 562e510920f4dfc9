/*
 * Logs the event type and ID, then returns the first configuration, in the set's iteration order,
 * whose event ID and event type both equal the given ones, or null if none do.
 */
package app.codeless

import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.bean.TrackConfigBean

class EventConfigMatcher(private var eventID: String, private val eventType: String) :
    ConfigMatcher {
    override fun match(configs: MutableSet<TrackConfigBean>): TrackConfigBean? {
        TPLog.d("CodelessTracker", "[$eventType] event: $eventID")
        configs.forEach {
            val eventIDConfig = it.eventID
            // A configuration with a null or empty ID is skipped, so an empty eventID can never
            // match.
            if (!eventIDConfig.isNullOrEmpty() && eventIDConfig == eventID && it.eventType == eventType) {
                return@match it
            }
        }
        return null
    }
}
