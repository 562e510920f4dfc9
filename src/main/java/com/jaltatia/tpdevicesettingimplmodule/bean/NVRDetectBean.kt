package com.jaltatia.tpdevicesettingimplmodule.bean

import com.jaltatia.tplibcomm.app.BaseApplication

const val STATUS_NONE = 0//未获取到数据
const val STATUS_NORMAL = 1
const val STATUS_OPTIMIZABLE = 2
const val STATUS_ABNORMAL = 3
const val STATUS_DETECTING = 4
const val STATUS_INTERRUPT = 5
const val STATUS_UNDETERMINED = 6

const val NVR_DETECT_ITEMS_COUNT = 12

//用于判断通道IP是否被更改
const val CHANNEL_IP_CHANGED = 1
const val NO_LAYOUT_ID = -1

/**
 * Multiply seconds by this to get milliseconds, e.g. 5 gives 5000.
 */
const val MILLIS_IN_SECOND = 1000

internal val mContext = BaseApplication.getInstance()
