package com.effective.android.anchors

import android.os.Handler
import android.os.Looper
import com.effective.android.anchors.task.Task
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Stand-in for the anchors startup library's AnchorsManager (called members only). start runs
 * the given tasks in dependency order: a task is dispatched once every task it depends on has
 * finished (a dependency outside the started set counts once it finishes, whenever that is).
 * Async tasks run on a background pool; the others on the main thread, at once when start is
 * called there and the task is ready, else posted to it.
 */
class AnchorsManager private constructor() {
    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun start(vararg tasks: Task) {
        val ready = ArrayList<Task>()
        synchronized(lock) {
            for (task in tasks) {
                if (task.state != Task.STATE_IDLE) {
                    continue
                }
                task.state = Task.STATE_WAIT
                task.pendingCount = task.dependTasks.count { it.state != Task.STATE_FINISHED }
                if (task.pendingCount == 0) {
                    ready.add(task)
                }
            }
        }
        ready.forEach { dispatch(it) }
    }

    private fun dispatch(task: Task) {
        when {
            task.isAsyncTask -> executor.execute { runTask(task) }
            Looper.myLooper() == Looper.getMainLooper() -> runTask(task)
            else -> mainHandler.post { runTask(task) }
        }
    }

    private fun runTask(task: Task) {
        synchronized(lock) {
            task.state = Task.STATE_RUNNING
        }
        try {
            task.execute()
        } finally {
            val ready = ArrayList<Task>()
            synchronized(lock) {
                task.state = Task.STATE_FINISHED
                for (behind in task.behindTasks) {
                    if (behind.state == Task.STATE_WAIT && --behind.pendingCount == 0) {
                        ready.add(behind)
                    }
                }
            }
            ready.forEach { dispatch(it) }
        }
    }

    companion object {
        private val instance = AnchorsManager()

        @JvmStatic
        fun getInstance(): AnchorsManager = instance
    }
}
