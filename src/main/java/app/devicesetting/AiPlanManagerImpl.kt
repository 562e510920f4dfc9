/*
 * Manages AI message-push plans on a device by building add, delete and set protocol requests,
 * each keyed by a plan name derived from the plan index, and sending them through
 * SettingManagerContext. When a response carries error code 0, the same change is applied to the
 * plan list cached in SettingManagerContext, and only then is the response forwarded to the
 * caller's callback. Two coroutine-based requests fetch the plan capability (maximum plan count)
 * and the full plan list. Each runs the request on the IO dispatcher and switches to Main to
 * update that same cache and report the error code.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanAdd
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanAddBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanCapabilityGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanCapabilityResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanDelete
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanListGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AIMsgPushPlanTime
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAIPushPlan
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton with no fields of its own; all shared plan state is read from and written to
 * SettingManagerContext.
 */
object AiPlanManagerImpl : PlanSettingApi{

    override fun getPlans(): ArrayList<PlanBean>{
        // When the cached list is null, a new empty list is returned and nothing is stored back
        // into the cache.
        return SettingManagerContext.getAiPlanList()?: arrayListOf()
    }

    /**
     * Works in two passes: it first collects the positions of every cached plan whose planIndex is
     * in indexes, then removes them from the highest position down. For example, cached planIndex
     * values [3,5,7] with indexes [3,7] give positions [0,2]; position 2 is removed, then 0,
     * leaving [5]. All entries sharing a matching planIndex are removed.
     */
    private fun removeLocalPlansByIndex(indexes: IntArray) {
        val indicesToRemove = arrayListOf<Int>()

        // 遍歷現有規劃
        SettingManagerContext.getAiPlanList()?.withIndex()?.forEach { (idx, plan) ->
            // 如果當前規劃的索引在要刪除的索引列表中
            if (indexes.contains(plan.planIndex)) {
                // 記錄當前索引
                indicesToRemove.add(idx)
            }
        }

        // 從後往前刪除是為了避免影響尚未處理的索引
        indicesToRemove.reversed().forEach { idx ->
            SettingManagerContext.getAiPlanList()?.removeAt(idx)
        }
    }

    override fun setPlan(
        devID: String,
        channel: Int,
        streamType: Int,
        aiAssistantMsgPushPlanBean: PlanBean,
        callback: DevCallback,
        tag: String
    ) {
        // The name format "ai_plan_<planIndex>" is shared with the delete and update requests so
        // they address the same device entry; planIndex 4 gives "ai_plan_4".
        val planName = "ai_plan_${aiAssistantMsgPushPlanBean.planIndex}"
        val planData = AIMsgPushPlanTime(aiAssistantMsgPushPlanBean.planBean2URLString())
        val aiMsgPushPlanAddBean = AIMsgPushPlanAddBean("ai_plan", planName, planData)
        val plan = AIMsgPushPlanAdd(aiMsgPushPlanAddBean)
        SettingManagerContext.sendDeviceRequest(
            devID,
            channel,
            streamType,
            plan,
            false,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    // The plan is appended only after the device accepts it. The append does not
                    // check for an existing entry with the same planIndex, so repeating an add
                    // leaves two entries in the cache.
                    if(response.error == 0){
                        SettingManagerContext.getAiPlanList()?.let {
                            it.add(aiAssistantMsgPushPlanBean)
                        }
                    }
                    // The caller receives the response on success and failure alike, after any
                    // cache update.
                    callback.onResponse(response)
                }

                override fun onLoading() {
                    callback.onLoading()
                }

            },
            tag
        )
    }

    /**
     * Deletes the device plans named by the given indexes in one request, then removes the
     * matching entries from the cache on success. An empty array sends an empty name list.
     */
    override fun setPlanDays(
        devID: String,
        channel: Int,
        streamType: Int,
        indexes: IntArray,
        callback: DevCallback,
        tag: String
    ) {
        val nameList = arrayListOf<String>()
                 indexes.forEach {
                    val planName = "ai_plan_${it}"
                    nameList.add(planName)
                 }

        // The body maps "name" to every plan name, so indexes [2,5] become
        // ["ai_plan_2","ai_plan_5"].
        val aiMsgPushPlanDelete = AIMsgPushPlanDelete(hashMapOf("name" to nameList))
        SettingManagerContext.sendDeviceRequest(
            devID,
            channel,
            streamType,
            aiMsgPushPlanDelete,
            false,
            object : DevCallback{
                override fun onResponse(response: DevResponse) {
                    if(response.error == 0){
                        // 如果刪除成功，找到對應的規劃並刪除
                        removeLocalPlansByIndex(indexes)
                    }
                    callback.onResponse(response)
                }

                override fun onLoading() {
                    callback.onLoading()
                }

            },
            tag
        )
    }

    /**
     * Replaces the time data of an existing device plan addressed by its name. On success the
     * matching cache entry is swapped out; if the cache holds no plan with that planIndex, nothing
     * is added.
     */
    override fun updatePlan(
        devID: String,
        channel: Int,
        streamType: Int,
        aiAssistantMsgPushPlanBean: PlanBean,
        callback: DevCallback,
        tag: String
    ) {
        val planName = "ai_plan_${aiAssistantMsgPushPlanBean.planIndex}"
        val planData = AIMsgPushPlanTime(aiAssistantMsgPushPlanBean.planBean2URLString())
        val aiMsgPushPlanSet = AIMsgPushPlanSet(hashMapOf(planName to planData))
        SettingManagerContext.sendDeviceRequest(
            devID,
            channel,
            streamType,
            aiMsgPushPlanSet,
            false,
            object : DevCallback{
                override fun onResponse(response: DevResponse) {
                    if(response.error == 0){
                        // 如果更新成功，找到對應的規劃並更新
                        replaceLocalPlan(aiAssistantMsgPushPlanBean)
                    }
                    callback.onResponse(response)
                }

                override fun onLoading() {
                    callback.onLoading()
                }

            },
            tag
        )
    }

    /**
     * Runs the request on the IO dispatcher and handles the result on Main, so the callback and
     * the stored maximum are updated on the main thread.
     */
    fun requestPlanCapability(
        scope: CoroutineScope,
        devID: String,
        channel: Int,
        streamType: Int,
        callback: (errorCode: Int) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            val tag = TPDeviceInfoStorageContext.sendDeviceRequest(
                devID,
                channel,
                streamType,
                AIMsgPushPlanCapabilityGet(),
                true,
                false,
                false,
                0)
            withContext(Dispatchers.Main) {
                if (tag.error == 0) {
                    val aiAssistantMsgPushCapabilityResponse =
                        TPGson.fromJson(tag.data, AIMsgPushPlanCapabilityResponse::class.java)
                    // If the JSON does not parse into a response, the stored maximum is left
                    // unchanged.
                    if (aiAssistantMsgPushCapabilityResponse != null) {
                        val planNumBean =
                            aiAssistantMsgPushCapabilityResponse.msgPlan?.planNumBean
                        // A missing msgPlan, planNumBean or num stores 0 as the maximum.
                        val devGroupInfoSpecNum = planNumBean?.num?:0

                        // 將規劃數量上限暫存到 SettingManagerContext
                        SettingManagerContext.setAiPlanMaxNum(
                            devGroupInfoSpecNum
                        )
                    }
                }
                // The callback receives the device error code even when parsing yielded nothing.
                callback(tag.error)
            }
        }
    }

    fun requestPlanList(
        scope: CoroutineScope,
        devID: String,
        channel: Int,
        streamType: Int,
        callback: (errorCode: Int) -> Unit
    ) {
        // 获取规划列表
        scope.launch(Dispatchers.IO) {
            val tag = TPDeviceInfoStorageContext.sendDeviceRequest(
                devID,
                channel,
                streamType,
                AIMsgPushPlanListGet(),
                true,
                false, false, 0
            )
            withContext(Dispatchers.Main) {
                if (tag.error == 0) {
                    val planListResponse =
                        TPGson.fromJson(tag.data, MsgAIPushPlan::class.java)
                    // The whole cached list is replaced with the converted plans. If the response
                    // or its msgAIPushPlan is null, the old cache stays while the callback still
                    // gets error 0.
                    planListResponse?.msgAIPushPlan?.transToAIPlanBean()?.let {
                        SettingManagerContext.setAiPlanList(it)
                    }
                }
                callback(tag.error)
            }
        }
    }

    private fun replaceLocalPlan(aiAssistantMsgPushPlanBean: PlanBean) {
        // 找到規劃索引并替换
        val index = SettingManagerContext.getAiPlanList()?.indexOfLast { it.planIndex == aiAssistantMsgPushPlanBean.planIndex }?:-1
        if(index != -1){
            SettingManagerContext.getAiPlanList()?.set(index, aiAssistantMsgPushPlanBean)
        }
    }

}
