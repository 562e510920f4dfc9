/*
 * When a status request finishes, it reads the disk list from SettingManagerContext and builds one
 * DevStorageInfoForFileList per disk. It passes that list, the error code and the error's message
 * to the ResultCallback.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.annotation.SuppressLint
import app.device.callback.StatusListener
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import net.melsatia.ResultCallback

class StorageInfoListCallback(private val callback: ResultCallback<ArrayList<DevStorageInfoForFileList>>) : StatusListener {
    @SuppressLint("NewApi")
    override fun onFinish(error: Int) {
        val storageList = mutableListOf<DevStorageInfoForFileList>()
        // The list is read even when error is nonzero. A null disk list gives an empty ArrayList.
        SettingManagerContext.getDiskStorageInfoList()?.forEach {
            val status = it.status
            val isError = SettingUtil.isStorageAbnormal(it)
            val uint = it.diskName
            // Arguments go in this order: status, the abnormal flag from SettingUtil, then the
            // disk name.
            storageList.add(DevStorageInfoForFileList(status, isError, uint))
        }

        callback.onResult(error, ArrayList(storageList), TPNetworkContext.getErrorMessage(error))
    }

    /**
     * Loading is reported to the callback as onRequest.
     */
    override fun onLoading() {
        callback.onRequest()
    }
}
