package com.effective.android.anchors.task

/**
 * Stand-in for the anchors startup library's Task (the library isn't served; called members
 * only). A task runs once, after every task it depends on has finished: an async task on a
 * background thread, any other on the main thread (see AnchorsManager).
 */
abstract class Task @JvmOverloads constructor(val id: String, val isAsyncTask: Boolean = false) {
    internal val dependTasks = LinkedHashSet<Task>()
    internal val behindTasks = LinkedHashSet<Task>()
    internal var pendingCount = 0

    @Volatile
    var state = STATE_IDLE
        internal set

    protected abstract fun run(name: String)

    /**
     * This task starts only after [task] has finished.
     */
    fun dependOn(task: Task) {
        if (task !== this && dependTasks.add(task)) {
            task.behindTasks.add(this)
        }
    }

    internal fun execute() {
        run(id)
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_WAIT = 1
        const val STATE_RUNNING = 2
        const val STATE_FINISHED = 3
    }
}
