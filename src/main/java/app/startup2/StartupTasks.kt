package app.startup2

import com.effective.android.anchors.AnchorsManager
import com.effective.android.anchors.task.Task
import startup.StartupScope

/**
 * The app's startup tasks in their three groups (StartupTaskRegistry): the high-priority ones
 * when the application is created, the low-priority ones right after, and the after-granted ones
 * once the user has agreed and permissions are settled. Each group starts after every task of the
 * group before it has finished; the network starts after the URL manager, whose service addresses
 * it uses. Tasks are built once, through TaskFactory, and run by the anchors task runner.
 */
object StartupTasks {
    private const val TASK_URL_MANAGER = "task_init_url_manager"
    private const val TASK_NETWORK = "task_init_network"

    private val factory = TaskFactory()

    private fun tasksOf(names: Collection<String>): List<Task> = names.map { factory.getTask(it) }

    private fun startGroup(names: Collection<String>, after: Collection<String>) {
        val tasks = tasksOf(names)
        val previous = tasksOf(after)
        for (task in tasks) {
            previous.forEach { task.dependOn(it) }
        }
        if (names.contains(TASK_NETWORK) && names.contains(TASK_URL_MANAGER)) {
            factory.getTask(TASK_NETWORK).dependOn(factory.getTask(TASK_URL_MANAGER))
        }
        AnchorsManager.getInstance().start(*tasks.toTypedArray())
    }

    fun runAheadTasks() {
        startGroup(StartupTaskRegistry.priorityHighNames, emptyList())
    }

    fun runLowTasks() {
        startGroup(StartupTaskRegistry.priorityLowNames, StartupTaskRegistry.priorityHighNames)
    }

    fun runPrimaryChain() {
        startGroup(StartupTaskRegistry.afterGrantedNames, StartupTaskRegistry.priorityLowNames)
    }

    /**
     * Whether the name is one of the registry's tasks (run by the task runner).
     */
    fun isKnownTask(name: String): Boolean = StartupTaskRegistry.taskNames.contains(name)

    /**
     * The startup phase whose records a task's duration goes to; INVALID for other names.
     */
    fun getTaskPriority(name: String): StartupScope = when (name) {
        in StartupTaskRegistry.priorityHighNames -> StartupScope.TaskHighPriority
        in StartupTaskRegistry.priorityLowNames -> StartupScope.TaskLowPriority
        in StartupTaskRegistry.afterGrantedNames -> StartupScope.TaskAfterGranted
        else -> StartupScope.INVALID
    }

    /**
     * The name a task is recorded under: its own, or the default task's for names the registry
     * doesn't hold (which run as the default task).
     */
    fun resolveTaskName(name: String): String = if (isKnownTask(name)) name else DEFAULT_TASK

    /**
     * True when count records make up the whole group of that phase.
     */
    fun hasTaskCount(scope: StartupScope, count: Int): Boolean = when (scope) {
        StartupScope.TaskHighPriority -> count == StartupTaskRegistry.priorityHighNames.size
        StartupScope.TaskLowPriority -> count == StartupTaskRegistry.priorityLowNames.size
        StartupScope.TaskAfterGranted -> count == StartupTaskRegistry.afterGrantedNames.size
        else -> false
    }

    const val DEFAULT_TASK = "task_default"
}
