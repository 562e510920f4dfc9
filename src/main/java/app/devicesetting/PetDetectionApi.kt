package app.devicesetting

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevPetDetStatusResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 宠物检测相关的设备请求接口。
 */
interface PetDetectionApi : BaseApi {
    /**
     * 查询宠物检测开关状态。
     */
    fun queryPetDetection(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listener: (Int, Boolean) -> Unit
    )

    /**
     * 设置宠物检测开关组合（petDetection / isSelectDog / isSelectCat）。
     */
    fun setPetDetection(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        petDetection: Boolean?,
        isSelectDog: Boolean?,
        isSelectCat: Boolean?,
        callback: ResponseHandler<String>
    )

    /**
     * 查询宠物检测状态。
     */
    fun queryPetDetStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        listener: (Int, CheckDevPetDetStatusResponse?) -> Unit
    )
}
