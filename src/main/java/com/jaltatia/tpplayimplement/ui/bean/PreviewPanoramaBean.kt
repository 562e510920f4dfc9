/*
 * Parses the panorama reply with Gson and flattens its list of maps with transTo. From each map at
 * most one value is taken: the first key starting with panorama_info_ ends that map's scan, and
 * its value is added only if the key's suffix parses as an integer.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

/**
 * 获取到的数据解析后的数据结构
 */
data class PreviewPanoramaBean(
    @SerializedName("panorama_info")
    val panoramaInfo: List<Map<String, PanoramaInfoBean>>? = null
){
    // 转成ArrayList结构
    fun transTo(): ArrayList<PanoramaInfoBean> {
        val result = arrayListOf<PanoramaInfoBean>()
        panoramaInfo?.forEach { panoramaInfoList ->
            run breakForEach@{
                panoramaInfoList.forEach { panoramaInfo ->
                    if (panoramaInfo.key.startsWith("panorama_info_")){
                        try{
                            // substring(14) drops the 14-character prefix; the parsed number is
                            // discarded, so the result keeps list order.
                            panoramaInfo.key.substring(14).toInt()
                            result.add(panoramaInfo.value)
                            return@breakForEach
                        }catch (e: NumberFormatException){
                            e.printStackTrace()
                            return@breakForEach
                        }
                    }
                }
            }
        }
        return result
    }
}
