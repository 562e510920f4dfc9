/*
 * Turns a StatusListener's completion into a ResultCallback delivery. When the request finishes,
 * it reads the storage list from SettingManagerContext, maps each entry to a DevStorageInfoForMsg
 * with an abnormal flag, and passes the list, the error code and that code's message onward.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.annotation.SuppressLint
import app.device.callback.StatusListener
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import net.melsatia.ResultCallback

class StorageInfoListCallback2(val listener: ResultCallback<ArrayList<DevStorageInfoForMsg>>) : StatusListener {
    @SuppressLint("NewApi")
    override fun onFinish(errorCode: Int) {
        super.onFinish(errorCode)
        val list = ArrayList<DevStorageInfoForMsg>()
        // A null storage list produces an empty list, which is still sent, as it is when errorCode
        // is nonzero.
        SettingManagerContext.getStorageInfoList()?.forEach{
            list.add(DevStorageInfoForMsg(
                it.status,
                SettingUtil.isStorageAbnormal(it),
                it.diskName
            ))
        }
        listener.onResult(
            errorCode,
            list,
            TPNetworkContext.getErrorMessage(errorCode)
        )
    }

    override fun onLoading() {
        listener.onRequest()
    }
}
