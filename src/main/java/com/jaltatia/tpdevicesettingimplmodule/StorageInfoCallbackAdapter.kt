/*
 * Turns a StatusListener finish into a ResultCallback result: on finish it builds a list of
 * storage status entries from SettingManagerContext's current storage info and passes it with the
 * error code and that code's message. Loading is forwarded as onRequest.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.annotation.SuppressLint
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.device.callback.StatusListener
import net.melsatia.ResultCallback

internal class StorageInfoCallbackAdapter(private val callback: ResultCallback<ArrayList<DevStorageInfoForMsg>>) : StatusListener {

    @SuppressLint("NewApi")
    override fun onFinish(errorCode: Int) {
        super.onFinish(errorCode)
        val mutableList = ArrayList<DevStorageInfoForMsg>()
        // The list is built whatever the error code is, and a null storage list gives an empty
        // result.
        SettingManagerContext.getStorageInfoList()?.forEach {
            val storageStatus = it.status
            val isAbnormal = SettingUtil.isStorageAbnormal(it)
            val index = it.diskName
            mutableList.add(
                DevStorageInfoForMsg(
                    storageStatus,
                    isAbnormal,
                    index
                )
            )
        }
        // The message is looked up from the same error code passed to the callback.
        callback.onResult(
            errorCode,
            mutableList,
            TPNetworkContext.getErrorMessage(errorCode))
    }

    override fun onLoading() = callback.onRequest()
}
