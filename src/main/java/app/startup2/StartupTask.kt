/*
 * Base class for startup tasks: run wraps the subclass's execute with start and end log lines,
 * then reports the elapsed milliseconds and async flag to AppStartupRecorder.
 */
package app.startup2

import android.app.Application
import com.effective.android.anchors.task.Task
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import startup.AppStartupRecorder

abstract class StartupTask(id: String, async: Boolean) : Task(id, async) {
    val tag = StartupTask::class.java.simpleName

    override fun run(name: String) {
        val t2 = System.currentTimeMillis()
        TPLog.d(tag, "$id#run - start")
        execute(name)
        TPLog.d(tag, "$id#run - end")
        // If execute throws, this recording step is skipped.
        AppStartupRecorder.instance.recordTask(name, System.currentTimeMillis() - t2, isAsyncTask)
    }

    abstract fun execute(name: String)

    val application: Application
        get() = BaseApplication.BASEINSTANCE
}
