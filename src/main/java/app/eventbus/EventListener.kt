package app.eventbus

/**
 * Receives the events EventBus delivers under the name it is registered for.
 */
interface EventListener {
    fun onMessage(message: EventMessage)
}
