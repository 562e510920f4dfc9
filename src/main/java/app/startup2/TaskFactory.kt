/*
 * Binds the anchors Project.TaskFactory to StartupTaskRegistry, so projects build tasks by
 * registry name.
 */
package app.startup2

import com.effective.android.anchors.task.project.Project

class TaskFactory : Project.TaskFactory(StartupTaskRegistry)
