package com.jaltatia.tpshareexportmodule.bean

/**
 *@Description   数据模块传输给播放器所需要的字段
 */
data class ShareInfoForPlay(
    /**
     * 多通道分享的单元ID
     */
    var videoShareUnitId : String,

    /**
     * 多通道分享的高级权限
     */
    val advancedPermission: Int,

    /**
     * 当前授权高级权限密码是否输入
     */
    val isAuthorizedPasswordPermission : Boolean
)
