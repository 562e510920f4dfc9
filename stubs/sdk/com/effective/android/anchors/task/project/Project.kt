package com.effective.android.anchors.task.project

import com.effective.android.anchors.task.Task
import com.effective.android.anchors.task.TaskCreator

/**
 * Stand-in for the anchors startup library's Project (called members only): its TaskFactory
 * builds each task once through a TaskCreator and hands the same instance out for that id.
 */
class Project private constructor() {

    open class TaskFactory(private val creator: TaskCreator) {
        private val tasks = HashMap<String, Task>()

        @Synchronized
        fun getTask(taskId: String): Task = tasks.getOrPut(taskId) { creator.createTask(taskId) }
    }
}
