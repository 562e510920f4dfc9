package com.jaltatia.tplinkageexportmodule.bean

//用来操作详情的action增加删除修改
data class OperationSceneActionBean(
    val action: String, //paction paction_when paction_delay paction_after paction_change
    val id: String, //删除事件时是multi_action_id，其他时是绑定的action.id
    val afterId: String? = null, //不能同id，不填则添加到最后
    val groupId: String? = null, //添加同组的，时指定的组id.sortValue+1
    val scene: String? = null, //仅切换场景时有用
    val groupIdList: List<String>? = null
)
