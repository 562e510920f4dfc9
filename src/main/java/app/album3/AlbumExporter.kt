/*
 * Exports files into the album on a worker thread when storage permissions and a stored preference
 * allow it, then asks the system media scanner to index each successful result. exportFiles checks
 * isLocalStorageEnabled and hands doExport to TPThreadUtils, which calls
 * AlbumManagerImpl.exportItemsByFilePath with this object as the listener. callback re-posts each
 * result onto the main looper before openExportedFile reads its error code.
 */
package app.album3

import android.Manifest
import android.os.Handler
import android.os.Looper
import com.jaltatia.image.bitmap.TPBitmapUtils
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.storage.SPUtils
import com.jaltatia.thread.TPThreadUtils
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportInfo
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportListener
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl
import com.jaltatia.tplibcomm.app.BaseApplication

object AlbumExporter:AlbumExportListener {

    private val mainHandler= Handler(Looper.getMainLooper())
    private val app= BaseApplication.instance()

    init {
        AlbumManagerImpl.getState()
    }

    /**
     * Posts to the main looper so openExportedFile runs there, whatever thread the export manager
     * calls back on.
     */
    override fun callback(albumExportInfo: AlbumExportInfo) {
        mainHandler.post{
            openExportedFile(albumExportInfo)
        }
    }

    private fun openExportedFile(albumExportInfo: AlbumExportInfo) {
        // Only errorCode 0 leads to a media scan; failed exports are dropped without any message.
        if (albumExportInfo.errorCode==0){
            TPBitmapUtils.notifySystemMediaScan(app, albumExportInfo.filePath)
        }
    }

    fun isLocalStorageEnabled():Boolean{
        val success = hasPermissions(
            app,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // With permissions granted, the preference decides and defaults to true if it was never
        // written. Without them the result is false, and a stored true is overwritten with false,
        // so the setting stays off even after permissions are granted later.
        return if (success){
            SPUtils.getBoolean(app,"mine_tool_local_storage",true)
        }else{
            if (SPUtils.getBoolean(app,"mine_tool_local_storage",true)){
                SPUtils.putBoolean(app,"mine_tool_local_storage",false)
            }
            false
        }
    }

    fun exportFile(filePath: String,alID:Int) {
        exportFiles(arrayOf(filePath),alID)
    }

    fun exportFiles(filePaths:Array< String>,alID:Int) {
        // If storage is disabled, nothing is exported and no callback ever arrives.
        if (isLocalStorageEnabled()){
            TPThreadUtils.execute {
                doExport(filePaths,alID,this)
            }
        }
    }

    private fun doExport(
        filePaths:Array< String>,
        alID:Int,
        albumExportListener:AlbumExportListener
    ) {
        AlbumManagerImpl.exportItemsByFilePath(
            filePaths,
            alID,
            false,
            albumExportListener
        )
    }
}
