/*
 * High-priority startup task whose run sets up the downloader's transfer context.
 */
package app.startup2

import com.jaltatia.tpdownloader.TPDownloadManager

class DownloadTransferContextInitTask : StartupTask("task_init_download_transfer_context", true) {
    override fun execute(name: String) {
        TPDownloadManager.initDownloadTransferContext()
    }
}
