package sdkinit

import android.app.Application
import com.jaltatia.tpdownloader.TPDownloadManager

/**
 * Sets up the SDKs the app needs before any account signs in: the downloader's file cache (its
 * cache and file folders, where it keeps the download database opened at sign-in).
 */
object SdkInitializer {

    fun init(application: Application) {
        TPDownloadManager.setupFileCache(application.cacheDir.absolutePath, application.filesDir.absolutePath)
    }
}
