package app.devicesetting

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import kotlinx.coroutines.CoroutineScope

interface SettingRequestApi : BaseApi {
    /**
     * 获取String类型的设置信息
     * @param scope 协程作用域
     * @param deviceId 设备Id
     * @param channelID 通道Id
     * @param handler 请求结果回调
     */
    fun fetchStringSetting(scope: CoroutineScope, deviceId: String, channelID: Int, handler: ResponseHandler<String>)
    /**
     * Takes the same parameters as fetchStringSetting, with a Boolean result.
     */
    fun fetchBooleanSetting(scope: CoroutineScope, deviceId: String, channelID: Int, handler: ResponseHandler<Boolean>)
    /**
     * Takes the same parameters as fetchStringSetting.
     */
    fun fetchTextSetting(scope: CoroutineScope, deviceId: String, channelID: Int, handler: ResponseHandler<String>)
    /**
     * enableSetChannelId, index, ids and reqData may each be null.
     */
    fun setScheduleConfig(scope: CoroutineScope, deviceId: String, channelID: Int, enableSetChannelId: Boolean?, index: Int?, ids: List<Int?>?, reqData: PlanBean?, handler: ResponseHandler<String>)

    fun setStringSetting(scope: CoroutineScope, deviceId: String, channelID: Int, value: String, handler: ResponseHandler<String>)
}
