package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.ipc.bean.PlanBean
import app.devicesetting.DevCallback

interface PlanSettingApi : BaseApi {

    fun getPlans(): ArrayList<PlanBean>

    /**
     * 设置计划
     * @param devId 设备Id
     * @param channelID channel id
     * @param index 计划索引
     * @param plan 计划时间
     * @param callback 结果回调
     * @param requestTag 请求tag
     */
    fun setPlan(
        devId: String,
        channelID: Int,
        index: Int,
        plan: PlanBean,
        callback: DevCallback,
        requestTag: String
    )

    /**
     * Like setPlan, but takes planDays instead of a PlanBean.
     */
    fun setPlanDays(
        devId: String,
        channelID: Int,
        index: Int,
        planDays: IntArray,
        callback: DevCallback,
        requestTag: String
    )

    /**
     * Takes the same parameters as setPlan.
     */
    fun updatePlan(
        devId: String,
        channelID: Int,
        index: Int,
        plan: PlanBean,
        callback: DevCallback,
        requestTag: String
    )

}
