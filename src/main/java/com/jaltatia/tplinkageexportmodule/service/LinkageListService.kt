package com.jaltatia.tplinkageexportmodule.service

import android.app.Activity
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageexportmodule.bean.OperationSceneActionBean

/**
 * ARouter provider interface. Callers look the implementation up by its route path instead of
 * constructing it. Note that pGroupId and groupId are separate parameters where both appear.
 */
interface LinkageListService : IProvider {
    /**
     * 获取所有场景列表
     */
    fun getAllLinkageScenes(): List<LinkageSceneListBean>


    /**
     * 获取某个具体场景的详情
     */
    fun getLinkageScene(linkageId: String): LinkageSceneListBean?


    /**
     * 保存场景顺序
     */
    fun saveLinkageList(groupID: String, linkageList: List<LinkageSceneInHomeBean>)

    /**
     *  保存场景部分信息，paction_when paction_delay paction_after paction_change 名称，条件
     */
    fun saveSceneActions(pGroupId: String, operation : List<OperationSceneActionBean>, groupId: String, callback: ResponseHandler<String>?)

    /**
     * Suspending call, so it must run inside a coroutine. Both ids are nullable and are passed on
     * as they are. The Int and Boolean come back unchanged.
     */
    suspend fun checkSceneConflict(pGroupId: String?, sceneId: String?) : Pair<Int, Boolean>

    /**
     * 场景收藏、取消收藏，移出场景
     * @param pGroupId String
     * @param sceneId String
     * @param enabled Boolean
     * @param callback ResponseHandler<String>
     */
    fun setSceneEnabled(pGroupId: String, sceneId: String, enabled: Boolean, callback: ResponseHandler<String>)

    /**
     *  删除场景
     * @param sceneId String
     * @param callback ResponseHandler<String>
     */
    fun deleteScene(sceneId: String, callback: ResponseHandler<String>)

    /**
     * 根据图片文件名返回本地drawable资源ID
     */
    fun getIconResource(iconType: String): Int

    /**
     * 跳转到编辑场景
     * @param activity Activity    上下文
     * @param pGroupId String       设备id
     * @param ruleId String         场景id，为哦“”时是新增场景
     */
    fun openLinkageEditor(activity: Activity, pGroupId: String, ruleId: String)

    /**
     * Reloads scenes for the given type. Nothing is returned and no completion callback is given,
     * so callers cannot tell when loading ends.
     */
    fun dispatchEvent(type: Int)

    /**
     *  根据groupId 获取联动列表，用于添加到app首页的支持可展示的房间
     */
    fun getHomeLinkageScenes(groupId: String) : List<LinkageSceneInHomeBean>?


    /**
     * 用于给场景添加动作
     */
    fun addSceneAction(pGroupId: String, operation: OperationSceneActionBean, callback: ResponseHandler<String>?)
}
