package com.jaltatia.tplibcomm.bean

/**
 * Receives [AppBroadcastEvent]s on the main thread.
 */
abstract class AppBroadcastEventHandler {
    abstract fun onEventMainThread(appBroadcastEvent: AppBroadcastEvent)
}
