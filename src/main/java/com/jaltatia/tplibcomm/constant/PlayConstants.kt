/*
 * Holds the integer codes that a playback session can finish with, and a FinishReason value that
 * pairs a reason text with two display flags for the playback UI. Native code does the mapping,
 * through the two external functions: one turns an error code and a type into a FinishReason, and
 * the other turns a player error code into a finish code. The Kotlin side only defines the data
 * shape and the code numbers, so any value here has to match what the native side produces.
 */
package com.jaltatia.tplibcomm.constant

object PlayConstants {

    /**
     * Mutable holder returned by getFinishReason. showRetryImage and showErrorCode are independent
     * flags for the UI, and reason is the text to show. All three are var, so a receiver can
     * change an instance after native code has built it.
     */
    class FinishReason(
        var showRetryImage: Boolean,
        var showErrorCode: Boolean,
        var reason: String
    ) {

        /**
         * Builds a Java-style debug string such as FinishReason{showRetryImage=true,
         * showErrorCode=false, reason='x'}, with reason wrapped in single quotes.
         */
        override fun toString(): String {
            return "FinishReason{" +
                    "showRetryImage=" + showRetryImage +
                    ", showErrorCode=" + showErrorCode +
                    ", reason='" + reason + '\'' +
                    '}'
        }

        /**
         * Finish codes are plain Int constants compared by value. They are not declared in numeric
         * order (13 comes before 12) and they leave gaps such as 36 to 52, so any new code must be
         * checked against every existing value to stay unique.
         */
        companion object {
            const val IPCMP_FINISH_REASON_TIME_OUT = 0
            const val IPCMP_FINISH_REASON_ERROR = 2
            const val IPCMP_FINISH_REASON_AUTH_FAILED = 1
            const val IPCMP_FINISH_REASON_SERVICE_UNAVAILABLE = 6   //服务不可用
            const val IPCMP_FINISH_REASON_DEVICE_INTER_ERROR = 3
            const val IPCMP_FINISH_REASON_UNSUPPORT_FORMAT = 4       //设备不支持
            const val IPCMP_FINISH_REASON_TOO_MANY_REQUESTS = 5       //请求过多
             const val IPCMP_FINISH_REASON_PAUSED = 7       //暂停播放
             const val IPCMP_FINISH_REASON_TOO_MANY_CLIENTS = 8   //客户端数量过多
             const val IPCMP_FINISH_REASON_INSUFFICIENT_BANDWIDTH = 9   //带宽不足
             const val IPCMP_FINISH_REASON_STORAGE_ERRORS = 10   //存储错误
             const val IPCMP_FINISH_REASON_RANGE_EXCEEDED = 11   //请求范围不满足
             const val IPCMP_FINISH_REASON_SEARCHVIDEO_STORAGEERROR = 13 // 搜索存储错误
             const val IPCMP_FINISH_REASON_NORMAL = 12   // 正常退出
             const val IPCMP_FINISH_REASON_DEVICE_OFFLINE = 14   // 设备下线
             const val IPCMP_FINISH_REASON_DEVICE_UNBIND = 15   // 设备被删除
            // 无网络
             const val IPCMP_FINISH_REASON_NO_INTERNET_CONNECTION = 16
             const val IPCMP_FINISH_REASON_NOT_ALLOW_CELLUAR = 17  // 不使用蜂窝网络
             const val IPCMP_FINISH_REASON_CELLULAR_USAGE_REMIND = 18  // 蜂窝网络使用提醒
             const val IPCMP_FINISH_REASON_OVER_TIME_LIMIT = 19 // 使用时长超过设置
             const val IPCMP_FINISH_REASON_SYSLOCKED = 20  //设备系统锁定
             const val IPCMP_FINISH_REASON_INVALID_CHANNEL = 21  //不合法请求通道
             const val IPCMP_FINISH_REASON_UNSUPPORT_VIDEO_CODEC_TYPE = 22  //不支持的视频编码类型
             const val IPCMP_FINISH_REASON_PARAMETER_ERROR = 23
             const val IPCMP_FINISH_REASON_FREQUENT_REQUEST = 24 //请求过于频繁
             const val IPCMP_FINISH_REASON_SERVER_INTERNAL_ERROR = 25 // 服务端内部错误
             const val IPCMP_FINISH_REASON_SERVER_PERMISSION_DENIED = 26 // 服务端权限不足
             const val IPCMP_FINISH_REASON_REQUEST_TIMEOUT = 27 //服务端接口请求超时
             const val IPCMP_FINISH_REASON_DEVICE_PERMISSION_DENIED =
                 28  //设备返回权限不足（图片文件获取过程）
             const val IPCMP_FINISH_REASON_TOKEN_EXPIRED = 29 //token鉴权过期
             const val IPCMP_FINISH_REASON_DEVICE_ID_NOT_EXIST = 30 //deviceid不存在
             const val IPCMP_FINISH_REASON_SHARE_EXPIRED = 31 //分享设备已过期
             const val IPCMP_FINISH_REASON_DEIVCE_EXCEPTION = 32 //设备异常
             const val IPCMP_FINISH_REASON_SESSION_UNAVAILABLE = 33 // 设备session不行
             // 设备demo录音存储空间不足
             const val IPCMP_FINISH_REASON_GREETER_FILE_ID_FULL = 34
             const val IPCMP_FINISH_REASON_AUTHENTICATION = 35 //未通过认证（未安全添加、密码错误）
             const val IPCMP_FINISH_REASON_WRONG_FILE_SIZE = 53 //回放文件大小错误
             const val IPCMP_FINISH_REASON_NO_STORAGE_MEDIA =  54 // 回放的设备无存储设备
             const val IPCMP_FINISH_REASON_CHANNEL_TALK_BUSY =  58
             const val IPCMP_FINISH_REASON_TIME_EXPIRED = 63
             const val IPCMP_FINISH_REASON_REAL_TIME_VIDEO_OFF = 64
             const val IPCMP_FINISH_REASON_REAL_TIME_VIDEO_PRIVACY_REJECTED = 65
             const val IPCMP_FINISH_REASON_REAL_TIME_VIDEO_LOCKED_UNAUTH = 66
             const val IPCMP_FINISH_REASON_NVR_IS_SHOUTING_WITH_NETWORK_SPEAKER =  67
             const val IPCMP_FINISH_REASON_DEV_NEED_ACTIVATE = 68 //设备未激活
             const val IPCMP_FINISH_REASON_DEV_PLAYBACK_EVENT_NOT_SEARCHED = 71 //当前的事件未被搜录
        }
    }

    /**
     * Native code resolves this function, so calling it before a library that provides the
     * implementation is loaded throws UnsatisfiedLinkError. The result is nullable, so callers
     * must handle an errorCode and type pair that yields no FinishReason.
     */
    external fun getFinishReason(errorCode: Int, type: Int): FinishReason?

    external fun playerErrorCode2FinishReason(errorCode: Int, isLocalFile: Boolean): Int

}
