/*
 * Serializable holder for extra message details, where every field has a default so callers set
 * only what applies. getDisk turns diskType and diskNum into a quoted disk label.
 */
package com.jaltatia.ipc.bean

import java.io.Serializable

class MessageExtendBean(
    var diskType: Int = -1,
    var diskNum: String = "",
    var spkName: String = "",
    var faceCategory: Int = -1,
    var faceComment: String = "",
    var visitorCategory: Int = -1,
    var visitorComment: List<String> = ArrayList(),
    val msgTitle: String = "",
    val msgComment: String = "",
    val guideType: Int = 1,
    val chineseName: List<String> = ArrayList(),
    val eventStatus: Int = 0,
    val upgradeVersion: String = "",
    val chargeType : Int = 0,
    val cardId : String = "",
    val tplinkId : String = "",
    val note : String = "",
    val endReason : String = "",
    val voiceText : String = "",
    val eventDeviceName : String = "",
    val siteType : String = "",
    val userName : String = "",
    val usageTime : Int = 0): Serializable {

    /**
     * Maps diskType 1 to 4 to a prefix and returns an empty string for any other type without
     * using diskNum. For example, diskType 2 with diskNum "1" gives USB-1 wrapped in literal
     * double-quote characters.
     */
    private fun generateDiskName(): String {
        val stringBuilder = StringBuilder("\"")
        when (this.diskType) {
            1 -> stringBuilder.append("SATA") //硬盘
            2 -> stringBuilder.append("USB") //移动硬盘
            3 -> stringBuilder.append("eSATA") //外接硬盘
            4 -> stringBuilder.append("SDCard") //SD卡
            else -> return ""
        }
        // diskNum is appended as is, so an empty diskNum leaves a trailing hyphen before the
        // closing quote.
        stringBuilder.append("-").append(this.diskNum).append("\"")
        return stringBuilder.toString()
    }

    fun getDisk(): String {
        return generateDiskName()
    }
}
