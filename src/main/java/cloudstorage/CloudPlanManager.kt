package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import kotlinx.coroutines.CoroutineScope
/**
 * 套餐相关api（图片存储，云存设备列表，套餐详情）
 */
interface CloudPlanManager {

    /**
     * 云存储图片存储数量
     */
    fun requestPlanSnapshot(
        scope: CoroutineScope,
        coKey: String,
        handler: ResponseHandler<String>
    )

    /**
     * 云存储设备列表
     *
     * @param listener 云存储设备列表响应后回调
     */
    fun requestPlanList(
        start: String,
        limit: Int,
        countDiff: Int,
        listener: DeviceListListener,
        coKey: String
    )

    /**
     * Get cached plans
     * @return  plan list
     */
    fun getPlans(): ArrayList<PlanBean>

    /**
     * 套餐详情
     *
     * @param deviceIds 指定要返回的设备ID
     * @param handler   套餐详情result handler
     */
    fun savePlan(
        start: String,
        limit: Int,
        deviceIds: IntArray,
        countDiff: Int,
        lastListId: Int,
        plans: ArrayList<PlanBean>,
        handler: DeviceListListener,
        coKey: String
    )

    /**
     * 获取套餐个数
     * @return plan size
     */
    fun getPlanCount(): Int

}
