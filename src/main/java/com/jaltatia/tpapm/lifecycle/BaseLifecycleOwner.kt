package com.jaltatia.tpapm.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds observers and runs each of them, on the caller's thread, every time dispatch is called.
 */
open class BaseLifecycleOwner {
    private val observers = CopyOnWriteArrayList<Runnable>()

    open fun addObserver(observer: Runnable) {
        observers.addIfAbsent(observer)
    }

    open fun removeObserver(observer: Runnable) {
        observers.remove(observer)
    }

    fun dispatch() {
        for (observer in observers) {
            observer.run()
        }
    }
}
