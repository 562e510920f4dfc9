/*
 * Holds the device, channel and slot that a chart screen targets, and lazily resolves the router
 * services and that target's device info. Callers must set deviceId, channelIndex and slotIndex
 * before mapSource is first read, because the lazy value is computed once. None of the lazies
 * synchronize, so first access should come from one thread.
 */
package chart

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import me.DeviceInfo2
import app.base.viewmodel.BaseViewModel2

open class BaseChartViewModel : BaseViewModel2() {
    var deviceId = ""
    /**
     * -1 means no channel, so isNvrChannel returns false without touching mapSource.
     */
    var channelIndex = -1
    var slotIndex = -1
    var channelTitle :String?= null

    protected val gson: Gson by lazy(LazyThreadSafetyMode.NONE) {
        GsonBuilder().create()
    }

    protected val deviceInfoService : DeviceInfoServiceForPlay by lazy ( LazyThreadSafetyMode.NONE) {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
    }

    protected val albumService: AlbumService by lazy ( LazyThreadSafetyMode.NONE) {
        ARouter.getInstance().build("/Album/AlbumService").navigation() as AlbumService
    }

    /**
     * Cached on first read, so later changes to the identifiers do not refresh it.
     */
    val mapSource: DeviceInfo2 by lazy(LazyThreadSafetyMode.NONE) {
        deviceInfoService.getPtzMoveStatus(deviceId, channelIndex, slotIndex)
    }

    protected fun isNvrChannel() = channelIndex != -1 && mapSource.isNVR
}
