/*
 * Groups face comparison settings: the isWhiteMode flag, message push, sound and light alarm
 * toggles, an alarm type code and the followed-person face list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import com.jaltatia.tplibcomm.bean.FollowedPersonBean

data class FaceComparisonConfigInfo(
        val isWhiteMode: Boolean = false,
        var isMsgPushEnable: Boolean = false,
        var isSoundAlarmEnable: Boolean = false,
        var isLightAlarmEnable: Boolean = false,
        var mAlarmType: Int = 0,
        var faceList: List<FollowedPersonBean> = arrayListOf())
