package app.startup2

import com.jaltatia.tpdownloader.TPDownloadManager

/**
 * The downloader follows sign-in and sign-out from now on.
 */
class DownloadLoginStatusTask : StartupTask("task_register_download_login_status_change", false) {
    override fun execute(name: String) {
        TPDownloadManager.registerAccountListener()
    }
}
