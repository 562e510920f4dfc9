package com.jaltatia.filelistplaybackimpl.bean

/**
 * 控制桌面人脸相册的开关
 */
data class PeopleGalleryRespBean(
    val enabled: String? = null
)
