/*
 * Wraps a native smart-data queue held as a pointer. Each TPSmartDataQueue operation passes its
 * arguments plus that stored pointer to a matching external function. The native side builds the
 * returned list and performs the clear or drop.
 */
package com.jaltatia.media.jni

import com.jaltatia.media.common.SmartData

import java.util.ArrayList

internal class JNISmartDataQueue(private val nativePointerOfSmartDataQueue:Long) : TPSmartDataQueue {

    override fun getSmartDataList(startTime: Long): ArrayList<SmartData> {
        return getSmartDataListNative(startTime, nativePointerOfSmartDataQueue)
    }

    override fun clearSmartDataList() {
        clearSmartDataListNative(nativePointerOfSmartDataQueue)
    }

    override fun dropSmartData(time: Long, dropMode: Int) {
        dropSmartDataNative(time, dropMode, nativePointerOfSmartDataQueue)
    }

    private external fun getSmartDataListNative(startTime: Long, nativeQueue: Long): ArrayList<SmartData>

    private external fun clearSmartDataListNative(nativeQueue: Long)

    private external fun dropSmartDataNative(
        time: Long,
        dropMode: Int,
        nativeQueue: Long
    )
}
