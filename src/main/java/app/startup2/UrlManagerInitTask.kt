/*
 * Asynchronous startup task that initializes the TPUrlManager database under the application's
 * internal files directory path.
 */
package app.startup2

import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpurlmanager.TPUrlManager

class UrlManagerInitTask : StartupTask("task_init_url_manager", true) {
    override fun execute(name: String) {
        TPUrlManager.initDatabase(BaseApplication.BASEINSTANCE.filesDir.absolutePath)
    }
}
