package app.listener

/**
 * Told of the app process's lifecycle; ProcessLifecycleManager keeps the listeners added to it.
 */
interface LifecycleListener
