/*
 * Turns up to three optional CloudVideoDataBean values into display fields: counts, durations
 * formatted with TPTimeUtils, and a size pair from TPTransformUtils. Each field is computed once
 * when the object is built, and a null source gives count 0 and the formatting of 0 ms.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tplibcomm.bean.CloudVideoDataBean
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils

/**
 * 对CloudVideoDataBean的UI层转换展示数据
 */
data class CloudServiceVideoAmountBean(
    val cloudVideoData: CloudVideoDataBean? = null,
    val petVideoData: CloudVideoDataBean? = null,
    val humanVideoData: CloudVideoDataBean? = null
) {
    val cloudVideoCount = cloudVideoData?.count ?: 0
    val petVideoCount = petVideoData?.count ?: 0
    val humanVideoCount = humanVideoData?.count ?: 0

    val cloudVideoDuration = TPTimeUtils.getFormatSimplifyDurationFromTimeMillis(cloudVideoData?.duration ?: 0)
    val petVideoDuration = TPTimeUtils.getFormatSimplifyDurationFromTimeMillis(petVideoData?.duration ?: 0)
    val humanVideoDuration = TPTimeUtils.getFormatSimplifyDurationFromTimeMillis(humanVideoData?.duration ?: 0)

    /**
     * Only the cloud data's size is used, converted to Double; pet and human sizes are left out.
     */
    val totalSizeStrPair = TPTransformUtils.getSizeStringPairFromBytes((cloudVideoData?.size ?: 0).toDouble())
}
