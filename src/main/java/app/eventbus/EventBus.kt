/*
 * Keeps a map from event name to listeners; register fills it and dispatchJson reads it. Delivery
 * is always posted to the main looper, whichever thread dispatches. A single shared instance comes
 * from the singleton companion.
 */
package app.eventbus

import android.os.Handler
import android.os.Looper

import com.jaltatia.gson.TPGson
import com.jaltatia.manager.BaseSingletonCompanion

import java.util.ArrayList

/**
 * Parses JSON events and delivers them on the main thread to the listeners registered under the event name.
 */
class EventBus {

    private val listeners: MutableMap<String, ArrayList<EventListener>> = mutableMapOf()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(name: String, listener: EventListener) {
        // Nothing checks for duplicates, so a listener registered twice under one name is notified
        // twice.
        listeners.getOrPut(name) { ArrayList() }.add(listener)
    }

    fun dispatchJson(json: String) {
        // A null parse result drops the event without posting anything.
        val message = TPGson.fromJson(json, EventMessage::class.java) ?: return
        mainHandler.post { notifyListeners(message) }
    }

    private fun notifyListeners(message: EventMessage) {
        // A message whose name has no registered listeners is ignored.
        listeners[message.name]?.forEach { listener ->
            listener.onMessage(message)
        }
    }

    companion object : BaseSingletonCompanion<EventBus>() {
        override fun constructInstance(): EventBus = EventBus()
    }
}
