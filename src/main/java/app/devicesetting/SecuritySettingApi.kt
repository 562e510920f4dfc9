package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.tpdevicesettingexportmodule.bean.CheckSecurityBulletinStatusBean
import kotlinx.coroutines.CoroutineScope

/**
 * In both callbacks the first argument is the result code. The object implementation also uses -1
 * for local parse or request failures.
 */
interface SecuritySettingApi : BaseApi {
    /**
     * 获取人体高亮设置
     * @param scope 协程作用域
     * @param deviceId 设备Id
     * @param channelID channel id
     * @param callback 结果回调, code: 0 表示请求成功, 其余表示失败
     */
    fun getSecurityBulletinStatus(scope: CoroutineScope, deviceId: String, channelID: Int, callback: Function3<Int, CheckSecurityBulletinStatusBean?, String, Unit>)
    /**
     * 设置人体高亮设置
     * @param scope 协程作用域
     * @param deviceId 设备Id
     * @param channelID channel id
     * @param callback 结果回调, code: 0 表示请求成功, 其余表示失败
     */
    fun setSecurityBulletinStatus(scope: CoroutineScope, deviceId: String, channelID: Int, force: Boolean?, enable: Boolean?, packageIdList: String?, callback: Function3<Int, String?, String, Unit>)
}
