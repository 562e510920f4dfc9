/*
 * Contract for linkage data: synchronous getters return scene and rule lists and single lookups,
 * mutations report through ResponseHandler callbacks, and one query suspends. It extends BaseApi,
 * and getLinkageRepository supplies LinkageManagerImpl as the instance.
 */
package app.linkage

import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageexportmodule.bean.OperationSceneActionBean
import com.jaltatia.tplinkageimplmodule.bean.LinkageRuleListBean
import devicelist.callback.OrderUpdateCallback

/**
 * Abstraction over the linkage back-end APIs.
 */
interface LinkageRepository : BaseApi {

    // ── Scene queries ─────────────────────────────────────────────

    fun getSceneList(): List<LinkageSceneListBean>

    /**
     * The return type is nullable, so callers must handle a null bean.
     */
    fun getSceneById(sceneId: String): LinkageSceneListBean?

    fun fetchSceneCount(groupId: String, callback: ResponseHandler<Int>?)

    fun getSceneInHomes(homeId: String): List<LinkageSceneInHomeBean>

    // ── Scene mutations ───────────────────────────────────────────

    fun enableScene(
        sceneId: String,
        groupId: String,
        enabled: Boolean,
        callback: ResponseHandler<String>
    )

    fun deleteScene(sceneId: String, callback: ResponseHandler<String>)

    fun updateSceneAction(
        originalName: String,
        actionBean: OperationSceneActionBean,
        callback: ResponseHandler<String>?
    )

    /**
     * Kotlin keeps these defaults on the interface, so overriding implementations inherit them and
     * may not declare their own.
     */
    fun reqUpdateGroupLinkageListOrder(
        groupId: String,
        sceneBeanList: List<OperationSceneActionBean>,
        callback: ResponseHandler<String>?,
        uiType: Int = 0,
        structureId: String = ""
    )

    fun saveSceneOrder(groupId: String, sortedList: List<LinkageSceneInHomeBean>)

    /**
     * Suspends, so it must be called from a coroutine or from another suspend function.
     */
    suspend fun getSceneIsShowPad(groupId: String, sceneId: String): Pair<Int, Boolean>

    // ── Rule queries ──────────────────────────────────────────────

    fun getRuleList(): List<LinkageRuleListBean>

    // ── Rule mutations ────────────────────────────────────────────

    fun enableRule(
        ruleId: String,
        groupId: String,
        enabled: Boolean,
        callback: ResponseHandler<String>
    )

    // ── Other ─────────────────────────────────────────────────────

    fun getLinkageCache(): OrderUpdateCallback

    /**
     * The callback is nullable, so callers may start a load without a result handler.
     */
    fun loadScenes(refreshType: Int, callback: ResponseHandler<Int>?)
}
