package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

/**
 * 获取全景信息的请求数据结构
 */
data class PreviewPanoramaReqBean(
    @SerializedName("get_tag_info")
    val getTagInfo: GetTagInfoReqBean
)
