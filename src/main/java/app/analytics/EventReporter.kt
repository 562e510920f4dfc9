package app.analytics

/**
 * Abstraction over data-record event reporting.
 * The three concrete implementations map onto DataRecordUtils methods.
 */
interface EventReporter {
    /**
     * Implementations pass an empty map when params is null.
     */
    fun reportEvent(eventId: String, params: Map<String, String>?)
}
