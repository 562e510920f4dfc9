package com.jaltatia.tpapm.lifecycle

/**
 * A point in the process's life (such as going to the background) that observers can wait for.
 */
interface ApmLifecycleOwner {
    fun addObserver(observer: Runnable)

    fun removeObserver(observer: Runnable)
}
