/*
 * Implements the exported linkage service as an ARouter provider registered under the given route
 * path. Almost every method forwards its arguments to the repository returned by
 * getLinkageRepository(), which is fetched again on each call. The exceptions are icon lookup,
 * which goes to iconFor, and editor launch, which goes to PluginLauncher. The class holds no state
 * of its own, and callbacks are handed through without being wrapped.
 */
package com.jaltatia.tplinkageimplmodule

import android.app.Activity
import android.content.Context
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageexportmodule.bean.OperationSceneActionBean
import com.jaltatia.tplinkageexportmodule.service.LinkageListService
import app.linkage.getLinkageRepository
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import schedule.iconFor

@Route(path = "/LinkageListManager/ServicePath")
class LinkageListServiceImp : LinkageListService {
    /**
     * Required by IProvider; nothing is prepared here because each method obtains the repository
     * itself.
     */
    override fun init(context: Context?) {
    }

    /**
     * Null ids are turned into empty strings before the repository call, and its Int and Boolean
     * pair is returned directly.
     */
    override suspend fun checkSceneConflict(pGroupId: String?, sceneId: String?): Pair<Int, Boolean> {
        return getLinkageRepository().getSceneIsShowPad(pGroupId ?: "", sceneId ?: "")
    }

    override fun getLinkageScene(linkageId: String): LinkageSceneListBean? {
        return getLinkageRepository().getSceneById(linkageId)
    }

    /**
     * The event type is handed to loadScenes with a null second argument.
     */
    override fun dispatchEvent(type: Int) {
        getLinkageRepository().loadScenes(type, null)
    }

    /**
     * pGroupId goes first and groupId is passed as the named structureId argument; the operation
     * list and nullable callback are forwarded as given.
     */
    override fun saveSceneActions(pGroupId: String, operation: List<OperationSceneActionBean>, groupId: String, callback: ResponseHandler<String>?) {
        getLinkageRepository().reqUpdateGroupLinkageListOrder(pGroupId, operation, callback, structureId = groupId)
    }

    override fun addSceneAction(
        pGroupId: String,
        operation: OperationSceneActionBean,
        callback: ResponseHandler<String>?
    ) {
        // A single operation goes through updateSceneAction, not the list-based
        // reqUpdateGroupLinkageListOrder used by saveSceneActions.
        getLinkageRepository().updateSceneAction(pGroupId, operation, callback)
    }

    override fun getHomeLinkageScenes(groupId: String): List<LinkageSceneInHomeBean>? {
        return getLinkageRepository().getSceneInHomes(groupId)
    }

    override fun deleteScene(sceneId: String, callback: ResponseHandler<String>) {
        getLinkageRepository().deleteScene(sceneId, callback)
    }

    override fun getIconResource(iconType: String): Int {
        return iconFor(iconType)
    }

    override fun saveLinkageList(groupID: String, linkageList: List<LinkageSceneInHomeBean>) {
        getLinkageRepository().saveSceneOrder(groupID, linkageList)
    }

    override fun setSceneEnabled(
        pGroupId: String,
        sceneId: String,
        enabled: Boolean,
        callback: ResponseHandler<String>,
    ) {
        getLinkageRepository().enableScene(pGroupId, sceneId, enabled, callback)
    }

    override fun getAllLinkageScenes(): List<LinkageSceneListBean> {
        return getLinkageRepository().getSceneList()
    }

    /**
     * Puts the home id and rule id into fresh launch parameters with fixed enter info, then opens
     * the linkage screen from the given activity.
     */
    override fun openLinkageEditor(activity: Activity, pGroupId: String, ruleId: String) {
        var params = DeviceSetupParams()
        params.setHomeId(pGroupId)
        params.setRuleId(ruleId)
        params.setEnterInfo(false, "", 3)
        PluginLauncher.openLinkage(activity, params)
    }
}
