/*
 * Startup task that only sets the pipe manager's database path to "tpnpm.db" inside the
 * application's private files directory.
 */
package app.startup2

import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tppipemanager.TPPipeManagerContext
import java.io.File

class PipeManagerInitTask : StartupTask(
    "task_init_pipe_manager",
    true) {

    override fun execute(name: String) {
        val path = BaseApplication.getInstance().filesDir.absolutePath + File.separator + "tpnpm.db"
        TPPipeManagerContext.setDataBasePath(path)
    }

}
