/*
 * Initializes device-info storage by passing the user id and the absolute path of the
 * application's files directory to TPDeviceInfoStorageContext.initDbInfo.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.app.BaseApplication

class StorageInitCoroutine(
    private val userId: String
) {

    fun initialize() {
        val storageDir = BaseApplication.BASEINSTANCE.filesDir.absolutePath
        TPDeviceInfoStorageContext.initDbInfo(userId, storageDir)
    }
}
