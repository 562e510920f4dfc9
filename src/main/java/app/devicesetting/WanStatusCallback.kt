package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.WanStatusBean

/**
 * WAN 状态请求回调。
 */
interface WanStatusCallback {

    /** 请求开始 */
    fun onLoading()

    /**
     * 响应完成。
     *
     * @param response 原始 DevResponse
     * @param wanStatusBean 解析后的 WanStatusBean
     */
    fun onWanStatus(response: DevResponse, wanStatusBean: WanStatusBean?)
}
