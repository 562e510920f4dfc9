/*
 * Holds one device message as an immutable value whose properties all have defaults, so callers
 * can build one from only the fields they know and derive variants through the generated copy.
 */
package com.jaltatia.ipc.bean

/**
 * Defaults are evaluated on each constructor call, so every instance built without a list gets its
 * own new empty ArrayList, exposed only as a read-only List. channelID defaults to -1, while the
 * other numeric fields default to zero.
 */
data class IPCDeviceMessage constructor(
    val deivceID:String="",
    val channelID:Int=-1,
    val messageID:String="",
    val messageIndex:Long=0,
    val cloudTimeInMilliSeconds:Long=0L,
    val deviceTimeInMilliSeconds:Long=0L,
    val messageType:Int=0,
    val subTypes:List<Int> = ArrayList(),
    val isRead:Boolean=false,
    val cloudStorageStatus:Int=0,
    val resources:List<String> = ArrayList(),
    val isAIAssistantMsg:Boolean=false,
    val isAIHumanDetected:Boolean=false,
    val faceCategory:Int=0,
    val faceComment:String="",
    val visitorCategory:Int=0,
    val visitorCommentList:List<String> = ArrayList(),
    val diskType:Int=0,
    val diskName:String="",
    val poePort:String="",
    val spkName:String="",
    val msgTitle:String="",
    val msgComment:String="",
    val guideType:Int=0,
    val content:String="",
    val cloudBaseUrl:String="",
    val cloudNames:List<String> = ArrayList(),
    val chineseName:List<String> = ArrayList(),
    val eventStatus:Int=0,
    val upgradeVersion:String="",
    val chargeType:Int=0,
    val cardId:String="",
    val tplinkId:String="",
    val note:String="",
    val endReason:String="",
    val voiceText:String="",
    val eventDeviceName:String="",
    val siteType:String="",
    val userName:String="",
    val usageTime:Int=0
)
