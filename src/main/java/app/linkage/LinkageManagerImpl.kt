/*
 * Keeps an in-memory cache of one group's scenes and automation rules, filled from paged cloud
 * requests, and sends the set requests that change scenes, rules and their order. fetchSceneCount
 * and loadScenes launch on a lazily created scope with the IO dispatcher. They call the load
 * functions, which page through the cloud with the recursive cloudGet*ByPage methods and replace
 * sceneList or ruleList only on success. A scene load also rebuilds the per-room groupScenes map.
 * Progress codes reach the callback on the main thread, and then a LinkageRefreshEvent goes out on
 * the bus, while AccountListener empties all three caches on logout.
 */
package app.linkage

import android.annotation.SuppressLint
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneList
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageexportmodule.bean.OperationSceneActionBean
import com.jaltatia.tplinkageexportmodule.bean.SceneDataBean
import com.jaltatia.tplinkageimplmodule.bean.LinkageRuleList
import com.jaltatia.tplinkageimplmodule.bean.LinkageRuleListBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudTpdsResponseBean
import devicelist.callback.OrderUpdateCallback
import app.res.ids.AppSession
import events.LinkageRefreshEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, and in this file the only call to it is constructInstance in the
 * companion.
 */
class LinkageManagerImpl private constructor() : LinkageRepository {

    /**
     * Created on the first getScope call under lock and reused for every later launch; nothing in
     * this class cancels it.
     */
    @Volatile
    private var scope: CoroutineScope? = null
    /**
     * Single calls on this synchronized wrapper are atomic, but iteration must hold
     * synchronized(sceneList), as getSceneById does. A successful load replaces the contents with
     * clear then addAll, so a reader between the two calls sees an empty list.
     */
    private val sceneList = Collections.synchronizedList(mutableListOf<LinkageSceneListBean>())
    /**
     * Replaced the same way as sceneList on a successful rule load; getRuleList hands out this
     * list itself, so callers see later replacements.
     */
    private val ruleList = Collections.synchronizedList(mutableListOf<LinkageRuleListBean>())
    /**
     * Maps a room id to the scenes placed in that room. Writers lock on the map itself, so a full
     * clear-and-rebuild is never seen half done by getSceneInHomes.
     */
    private val groupScenes = ConcurrentHashMap<String, MutableList<LinkageSceneInHomeBean>>()
    private val pendingOperations = mutableMapOf<String, List<kotlinx.coroutines.Job>>()
    private val lock = Any() // Guards lazy creation of scope

    /**
     * One listener instance for the manager's lifetime, handed out by getLinkageCache, so whoever
     * registers it drives the logout clearing below.
     */
    private val accountListener = AccountListener()

    /**
     * Holds the list lock for the whole search; with duplicate ids the first match wins, and
     * before any load, or after logout, the result is null.
     */
    @SuppressLint("NewApi")
    override fun getSceneById(linkageId: String): LinkageSceneListBean? =
        synchronized(sceneList) {
            sceneList.firstOrNull { it.id == linkageId }
        }

    /**
     * Loads scenes and then rules, so one call can reach the callback three times. First comes (0,
     * 4) or (errcode, 2), then (0, 3) or (errcode, 1), then always (0, 5). Example: scenes load
     * but rules fail with errcode e gives (0,4), (e,1), (0,5).
     */
    override fun fetchSceneCount(
        pGroupId: String,
        callback: ResponseHandler<Int>?
    ) {
        // The load functions are suspend calls run one after another, so the rule request starts
        // only after every scene page has arrived.
        getScope().launch(Dispatchers.IO) {
            loadLinkageSceneList(pGroupId, callback)

            loadLinkageRuleList(pGroupId, callback)

            callback?.apply {
                callbackInMain(this, 0, 5, "")
            }

            TPLog.d("linkage_manager", "linkageRefreshEventSend")
            // callbackInMain suspends until each onResponse has returned, so every callback above
            // has run before observers get this event.
            BaseApplication.getInstance().busManager.postEvent(LinkageRefreshEvent())
        }
    }

    /**
     * Replaces the scene's scene_room_list with operation.groupIdList, serialized by TPGson into
     * the JSON body.
     */
    override fun updateSceneAction(
        pGroupId: String,
        operation: OperationSceneActionBean,
        callback: ResponseHandler<String>?
    ) {
        val value = """
                {"method": "set", "uri": "/tpds/data/normal_scene/p_group_list/$pGroupId/scenes/${operation.id}",
                "data": {"scene_room_list": ${TPGson.toJson(operation.groupIdList)}}}
            """.trimIndent()

        // The response body is parsed for errcode; a null bean reports status -1, and a transport
        // error reports -1 with an empty body and the error's text.
        RequestExecutor.executeRequest(
            networkRequest = {
                TPNetworkContext.submitCloudDeviceRequestWithTpds(
                    value,
                    "030000000000000000000000",
                    "normal_scene"
                )
            },
            onResultCallback = { res ->
                val bean: CloudTpdsResponseBean? = TPGson.fromJson(
                    res.second,
                    CloudTpdsResponseBean::class.java
                )
                val status: Int = bean?.errcode ?: -1
                // The scene's rooms changed: the cached scenes are read again, and the pages that
                // show them refresh on the LinkageRefreshEvent that follows.
                if (status == 0) {
                    // The reload uses the session's current pGroupId and loadScenes' scene branch,
                    // not the pGroupId passed to this method.
                    loadScenes(0, null)
                }
                callback?.onResponse(
                    status,
                    res.second,
                    TPNetworkContext.getErrorMessage(status)
                )
            },
            onErrorCallback = {
                callback?.onResponse(
                    -1, "",
                    it.toString()
                )
            }
        )
        // onRequest is signalled after the request has been handed to RequestExecutor.
        callback?.onRequest()
    }

    /**
     * Returns a copy taken under the map lock, so the caller can iterate or change it without
     * touching the cache; a room with no entry gives a new empty list.
     */
    override fun getSceneInHomes(
        groupId: String
    ) =
        synchronized(groupScenes) {
            groupScenes[groupId]?.let { ArrayList(it) } ?: ArrayList()
        }


    /**
     * Sends a set on the session group's play path with sceneId as the data, and reports the
     * errcode; the cached lists are left as they are.
     */
    override fun deleteScene(sceneId: String, callback: ResponseHandler<String>) {
        val value = """
                {"method": "set", "uri": "/tpds/data/normal_scene/p_group_list/${AppSession.getInstance().pGroupId}/play","data": "${sceneId}"}
            """.trimIndent()

        RequestExecutor.executeRequest(
            networkRequest = {
                TPNetworkContext.submitCloudDeviceRequestWithTpds(
                    value,
                    "030000000000000000000000",
                    "normal_scene"
                )
            },
            onResultCallback = { res ->
                val bean: CloudTpdsResponseBean? = TPGson.fromJson(
                    res.second,
                    CloudTpdsResponseBean::class.java
                )
                val status: Int = bean?.errcode ?: -1
                callback.onResponse(
                    status,
                    res.second,
                    TPNetworkContext.getErrorMessage(status)
                )
            },
            onErrorCallback = {
                callback.onResponse(
                    -1, "",
                    it.toString()
                )
            }
        )
        callback.onRequest()
    }

    /**
     * Signals onRequest before building the request, then sets is_show_pad to "1" or "0"; the
     * cache is not updated.
     */
    override fun enableScene(
        pGroupId: String,
        sceneId: String,
        isShow: Boolean,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        val value = """
                {"method": "set", "uri": "/tpds/data/normal_scene/p_group_list/$pGroupId/scenes/$sceneId",
                "data": {"is_show_pad": ${if (isShow) "1" else "0"}}}
            """.trimIndent()

        RequestExecutor.executeRequest(
            networkRequest = {
                TPNetworkContext.submitCloudDeviceRequestWithTpds(
                    value,
                    "030000000000000000000000",
                    "normal_scene"
                )
            },
            onResultCallback = { res ->
                val bean: CloudTpdsResponseBean? = TPGson.fromJson(
                    res.second,
                    CloudTpdsResponseBean::class.java
                )
                val status: Int = bean?.errcode ?: -1
                callback.onResponse(
                    status,
                    res.second,
                    TPNetworkContext.getErrorMessage(status)
                )
            },
            onErrorCallback = {
                callback.onResponse(
                    -1, "",
                    it.toString()
                )
            }
        )
    }

    /**
     * Calls the network layer directly, without RequestExecutor, so the caller's coroutine context
     * decides the thread. It returns (errcode or -1, isShow), and isShow is true only when errcode
     * is 0 and isShowPad is exactly "1". Example: errcode 0 with isShowPad "0" gives (0, false).
     */
    override suspend fun getSceneIsShowPad(
        pGroupId: String,
        sceneId: String
    ): Pair<Int, Boolean> {
        var status = -1
        var isShow = false

        val value = """
                {"method": "get", "uri": "/tpds/data/normal_scene/p_group_list/$pGroupId/scenes/$sceneId"}
            """.trimIndent()

        TPNetworkContext.submitCloudDeviceRequestWithTpds(
            value,
            "030000000000000000000000",
            "normal_scene"
        ).run {
            val bean: SceneDataBean? = TPGson.fromJson(second, SceneDataBean::class.java)

            status = bean?.errcode ?: -1
            if (null != bean && 0 == bean.errcode) {
                isShow = "1" == bean.data.isShowPad
            }
        }
        return status to isShow
    }

    /**
     * Same request and response pattern as enableScene, but on the automation rules path, sending
     * enable as 1 or 0 under the "automation" module.
     */
    override fun enableRule(
        pGroupId: String,
        ruleId: String,
        enabled: Boolean,
        callback: ResponseHandler<String>
    ) {
        val value = """
                {"method": "set", "uri": "/tpds/data/automation/p_group_list/$pGroupId/rules/$ruleId","data": {"enable": ${if (enabled) "1" else "0"}}}
            """.trimIndent()

        RequestExecutor.executeRequest(
            networkRequest = {
                TPNetworkContext.submitCloudDeviceRequestWithTpds(
                    value,
                    "030000000000000000000000",
                    "automation"
                )
            },
            onResultCallback = { res ->
                val bean: CloudTpdsResponseBean? = TPGson.fromJson(
                    res.second,
                    CloudTpdsResponseBean::class.java
                )
                val status: Int = bean?.errcode ?: -1
                callback.onResponse(
                    status,
                    res.second,
                    TPNetworkContext.getErrorMessage(status)
                )
            },
            onErrorCallback = {
                callback.onResponse(
                    -1, "",
                    it.toString()
                )
            }
        )
        callback.onRequest()
    }


    /**
     * Rebuilds the whole room map from list. For each scene, isInHome is worked out once, true if
     * any of its room entries matches the session's currentRoomId, and then one item is added per
     * room entry with that room's orderInRoom. Example: a scene in rooms A (order 3) and B (order
     * 1) while the current room is B adds an item to A and to B, both with isInHome true.
     */
    @SuppressLint("NewApi")
    fun rebuildSceneGroups(
        list: List<LinkageSceneListBean>
    ) {
        synchronized(groupScenes) {
            groupScenes.clear()
            list.forEach { scene ->
                var isInHome = false

                scene.sceneRoomOrder.forEach { order ->
                    if (order.roomId == AppSession.getInstance().currentRoomId) {
                        isInHome = true
                    }
                }

                scene.sceneRoomOrder.forEach { order ->
                    if (!groupScenes.containsKey(order.roomId)) {
                        // A room's list is created the first time any scene names it, as the same
                        // synchronized wrapper that saveSceneOrder stores.
                        groupScenes[order.roomId] = Collections.synchronizedList(mutableListOf())
                    }

                    val item = LinkageSceneInHomeBean(
                        scene.id,
                        scene.name,
                        scene.icon,
                        scene.valid,
                        order.orderInRoom,
                        isInHome,
                        scene.identity,
                        scene.isSet
                    )

                    groupScenes[order.roomId]?.add(item)
                }
            }

            // Each room's list ends up in descending order; orders 1, 3, 2 become 3, 2, 1.
            groupScenes.forEach { (_, scenes) ->
                scenes.sortWith { s1, s2 -> compareOrder(s1, s2) }
            }
        }
    }

    /**
     * Returns the cache itself, not a copy, so the contents change on the next load or on logout.
     */
    override fun getRuleList(): List<LinkageRuleListBean> {
        return ruleList
    }

    inner class AccountListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // Only logout acts. It drops the cached lists and the rooms' scenes and posts a refresh
            // so observers show them empty.
            if (!isLogin) {
                sceneList.clear()
                ruleList.clear()
                synchronized(groupScenes) {
                    groupScenes.clear()
                }

                BaseApplication.getInstance().busManager.postEvent(LinkageRefreshEvent())
            }
        }
    }

    /**
     * Switches to the main dispatcher and suspends until onResponse returns, so callbacks arrive
     * in the order they were issued.
     */
    suspend fun <T> callbackInMain(callback: ResponseHandler<T>, code: Int, value: T, message: String) {
        withContext(Dispatchers.Main) {
            callback.onResponse(code, value, message)
        }
    }

    /**
     * Asks for up to 50 rules sorted by the order field, descending. A curPrimKey of 0 or less
     * omits the cursor and asks for the first page. It returns the last errcode seen (or -1) and
     * the rules gathered so far.
     */
    suspend fun cloudGetRuleByPage(groupId: String, curPrimKey: Int): Pair<Int, List<LinkageRuleListBean>> {
        var status: Int
        val rule = mutableListOf<LinkageRuleListBean>()

        val value = if (curPrimKey > 0) {
            """
                    {"method": "get", "curPrimKey": "${curPrimKey}", "limit": "50",
                     "uri":"/tpds/data/automation/p_group_list/${groupId}/rules",
                     "order": {"field": "order", "ascend": false}}
                """.trimIndent()
        } else {
            """
                    {"method": "get", "limit": "50",
                     "uri":"/tpds/data/automation/p_group_list/${groupId}/rules",
                     "order": {"field": "order", "ascend": false}}
                """.trimIndent()
        }

        TPNetworkContext.submitCloudDeviceRequestWithTpds(
            value,
            "030000000000000000000000",
            "automation"
        ).run {
            val bean: LinkageRuleList? = TPGson.fromJson(second, LinkageRuleList::class.java)

            // status is set before the success check, so a null bean leaves -1 and stops the
            // paging.
            status = bean?.errcode ?: -1
            if (null != bean && 0 == bean.errcode) {
                rule.addAll(bean.data)

                // A full page means there may be more; fetch the next one
                if (bean.data.size >= 50) {
                    // The deeper call's status replaces this one. Pages of 50, 50 and 12 give
                    // three requests, 112 rules and status 0. If the second request fails with e,
                    // the result is (e, first 50 rules), which loadLinkageRuleList discards.
                    cloudGetRuleByPage(groupId, bean.nextPrimKey).apply {
                        status = first
                        if (0 == status) {
                            rule.addAll(second)
                        }
                    }
                }
            }
        }
        return status to rule
    }

    /**
     * Works like cloudGetRuleByPage but on the normal_scene scenes path, with the same 50-item
     * pages, cursor rule and status propagation.
     */
    suspend fun cloudGetSceneByPage(groupId: String, curPrimKey: Int): Pair<Int, List<LinkageSceneListBean>> {
        var status: Int
        val scene = mutableListOf<LinkageSceneListBean>()

        val value = if (curPrimKey > 0) {
            """
                    {"method": "get", "curPrimKey": "${curPrimKey}", "limit": "50",
                     "uri":"/tpds/data/normal_scene/p_group_list/${groupId}/scenes",
                     "order": {"field": "order", "ascend": false}}
                """.trimIndent()
        } else {
            """
                    {"method": "get", "limit": "50",
                     "uri":"/tpds/data/normal_scene/p_group_list/${groupId}/scenes",
                     "order": {"field": "order", "ascend": false}}
                """.trimIndent()
        }

        TPNetworkContext.submitCloudDeviceRequestWithTpds(
            value,
            "030000000000000000000000",
            "normal_scene"
        ).run {
            val bean: LinkageSceneList? = TPGson.fromJson(second, LinkageSceneList::class.java)

            status = bean?.errcode ?: -1
            if (null != bean && 0 == bean.errcode) {
                scene.addAll(bean.data)

                // A full page means there may be more; fetch the next one
                if (bean.data.size >= 50) {
                    cloudGetSceneByPage(groupId, bean.nextPrimKey).apply {
                        status = first
                        if (0 == status) {
                            scene.addAll(second)
                        }
                    }
                }
            }
        }

        return status to scene
    }

    override fun getLinkageCache(): OrderUpdateCallback {
        return accountListener
    }

    /**
     * Holds lock so that threads racing on the first call share one MainScope. The launches here
     * pass Dispatchers.IO, which overrides that scope's main dispatcher.
     */
    fun getScope(): CoroutineScope {
        synchronized(lock) {
            return scope ?: MainScope().also { scope = it }
        }
    }

    private fun compareOrder(s1: LinkageSceneInHomeBean, s2: LinkageSceneInHomeBean): Int {
        // Subtracting s1 from s2 sorts in descending order: with orders 5 and 2, it returns -3 and
        // puts the 5 first.
        return s2.order - s1.order
    }

    /**
     * Stores a synchronized view of the caller's list, not a copy, so later changes the caller
     * makes to that list show in the cache. It sends nothing to the cloud, and the next
     * rebuildSceneGroups replaces it.
     */
    override fun saveSceneOrder(
        groupID: String,
        linkageList: List<LinkageSceneInHomeBean>
    ) {
        synchronized(groupScenes) {
            groupScenes[groupID] = Collections.synchronizedList(linkageList)
        }
    }

    /**
     * On success ruleList is replaced and the callback gets (0, 3). On failure the previous rules
     * stay and the callback gets (errcode, 1, message).
     */
    suspend fun loadLinkageRuleList(
        groupId: String,
        callback: ResponseHandler<Int>?
    ) {
        val result = cloudGetRuleByPage(groupId, 0)

        if (0 == result.first) {
            ruleList.clear()
            ruleList.addAll(result.second)
            callback?.apply {
                callbackInMain(this, result.first, 3, "")
            }
        } else {
            callback?.apply {
                callbackInMain(this, result.first, 1, TPNetworkContext.getErrorMessage(result.first))
            }
        }
    }

    /**
     * On success sceneList is replaced and the callback gets (0, 4). On failure the old scenes and
     * room map stay and the callback gets (errcode, 2, message).
     */
    suspend fun loadLinkageSceneList(
        groupId: String,
        callback: ResponseHandler<Int>?
    ) {
        val result = cloudGetSceneByPage(groupId, 0)

        if (0 == result.first) {
            sceneList.clear()
            sceneList.addAll(result.second)

            // The room map is rebuilt only after the new scenes are in place, so groupScenes
            // matches sceneList once this returns.
            rebuildSceneGroups(sceneList)

            callback?.apply {
                callbackInMain(this, result.first, 4, "")
            }
        } else {
            callback?.apply {
                callbackInMain(
                    this,
                    result.first,
                    2,
                    TPNetworkContext.getErrorMessage(result.first)
                )
            }
        }
    }

    /**
     * Returns the live synchronized list; a caller that iterates it must hold synchronized on it.
     */
    override fun getSceneList() = sceneList

    /**
     * listType 0 reloads scenes and 1 reloads rules, both for the session's pGroupId. Any other
     * value loads nothing but still posts the refresh event.
     */
    override fun loadScenes(
        listType: Int,
        callback: ResponseHandler<Int>?
    ) {
        getScope().launch(Dispatchers.IO) {
            when (listType) {
                0 -> {
                    loadLinkageSceneList(AppSession.getInstance().pGroupId, callback)
                }

                1 -> {
                    loadLinkageRuleList(AppSession.getInstance().pGroupId, callback)
                }
            }

            BaseApplication.getInstance().busManager.postEvent(LinkageRefreshEvent())
        }
    }

    /**
     * Only operationList[0] is read, so the list must not be empty, and a null afterId is sent as
     * an empty string. Type 0 with a groupId sets after_scene_id for the scene inside that room.
     * Type 0 without one sets the scene's after_id, and any other type sets the rule's after_id.
     */
    override fun reqUpdateGroupLinkageListOrder(
        pGroupId: String,
        operationList: List<OperationSceneActionBean>,
        callback: ResponseHandler<String>?,
        type: Int,
        groupId: String
    ) {
        val value = if (0 == type) {
            if (groupId.isNotEmpty()) {
                """
                {"method": "set", "uri": "/tpds/data/scene_room/p_group_list/${pGroupId}/scene_list/${operationList[0].id}/scene_room_order/${groupId}/after_scene_id",
                "data": "${operationList[0].afterId ?: ""}"}
            """.trimIndent()
            } else {
                """
                {"method": "set", "uri": "/tpds/data/normal_scene/p_group_list/${pGroupId}/scenes/${operationList[0].id}",
                "data": {"after_id": "${operationList[0].afterId ?: ""}"}}
            """.trimIndent()
            }
        } else {
            """
                {"method": "set", "uri": "/tpds/data/automation/p_group_list/${pGroupId}/rules/${operationList[0].id}",
                "data": {"after_id": "${operationList[0].afterId ?: ""}"}}
            """.trimIndent()
        }

        RequestExecutor.executeRequest(
            networkRequest = {
                TPNetworkContext.submitCloudDeviceRequestWithTpds(
                    value,
                    "030000000000000000000000",
                    if (0 == type && groupId.isEmpty()) "normal_scene" else "automation"
                )
            },
            onResultCallback = { res ->
                val bean: CloudTpdsResponseBean? = TPGson.fromJson(
                    res.second,
                    CloudTpdsResponseBean::class.java
                )
                val status: Int = bean?.errcode ?: -1
                callback?.onResponse(
                    status,
                    res.second,
                    TPNetworkContext.getErrorMessage(status)
                )
            },
            onErrorCallback = {
                callback?.onResponse(-1, "", it.toString())
            }
        )
        callback?.onRequest()
    }

    /**
     * BaseSingletonCompanion supplies the shared instance, and constructInstance is its only way
     * to build one here.
     */
    companion object: BaseSingletonCompanion<LinkageManagerImpl>() {
        override fun constructInstance() = LinkageManagerImpl()
    }
}
