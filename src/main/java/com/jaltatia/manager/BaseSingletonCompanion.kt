package com.jaltatia.manager

/**
 * Base of a companion object that holds one lazily built instance of its class. The instance is
 * built on first use by constructInstance and dropped by clearInstance (which first hands it to
 * onClearInstance); the next use builds a new one.
 */
abstract class BaseSingletonCompanion<T> {
    @Volatile
    private var singleton: T? = null

    protected abstract fun constructInstance(): T

    protected open fun onClearInstance(instance: T?) {
    }

    fun getInstance(): T {
        singleton?.let { return it }
        return synchronized(this) {
            singleton ?: constructInstance().also { singleton = it }
        }
    }

    val instance: T
        @JvmName("instance") get() = getInstance()

    fun clearInstance() {
        val old = synchronized(this) {
            singleton.also { singleton = null }
        }
        onClearInstance(old)
    }
}
