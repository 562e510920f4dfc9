package com.jaltatia.tplibcomm.bean

/**
 * Receives [AppEvent]s on the main thread.
 */
interface AppEventHandler {
    fun onEventMainThread(event: AppEvent)
}
