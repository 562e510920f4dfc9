package com.jaltatia.busevent

/**
 * The app's event bus: an event posted goes to the subscribers registered for its class.
 */
interface TPBusManager {
    fun postEvent(event: Any)

    fun <T> register(observeClazz: Class<T>, subscriber: BusEvent<out T>)

    fun <T> unregister(observeClazz: Class<T>, subscriber: BusEvent<out T>)
}
