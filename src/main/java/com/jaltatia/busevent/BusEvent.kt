package com.jaltatia.busevent

/**
 * A subscriber of the event bus for events of class T.
 */
interface BusEvent<T> {
    fun onReceiveEvent(event: T)
}
