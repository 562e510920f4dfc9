/*
 * Startup task whose run has the application instance set up its download service.
 */
package app.startup2

import com.jaltatia.superapp.app.IPCApplication

class DownloadServiceInitTask : StartupTask("task_init_download_service", false) {
    override fun execute(name: String) {
        IPCApplication.instance.initDownloadService()
    }
}
