package com.effective.android.anchors.task

/**
 * Stand-in for the anchors startup library's TaskCreator: builds a task from its id.
 */
interface TaskCreator {
    fun createTask(taskName: String): Task
}
