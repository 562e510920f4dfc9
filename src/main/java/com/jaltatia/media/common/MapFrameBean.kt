/*
 * MapFrameBean holds one map frame: its timing, flag bits, per-cell item size, grid size and
 * offset, and the raw cell bytes. The secondary constructor builds it from a native TPAVFrame and
 * copies the frame's bytes into a new array. Version and flag bits are unpacked on each access.
 * For example, version 0x21 gives major version 2 and minor version 1.
 */
package com.jaltatia.media.common

import com.jaltatia.media.jni.TPAVFrame
import java.nio.ByteBuffer

data class MapFrameBean(
    private val version: Int,
    val pts: Long = 0,
    val flag: Int = 0,
    val itemSize: Int,
    val mapData: ByteBuffer = ByteBuffer.wrap(ByteArray(0)),
    val width: Int = 0,
    val height: Int = 0,
    val offsetX: Int = 0,
    val offsetY: Int = 0,
    val isKeyFrame: Boolean = false
) {
    //高四位为主版本号
    val majorVersion: Int
        get() = (version and 0xF0) ushr 4

    //低四位为次版本号
    val minorVersion: Int
        get() = (version and 0x0F)

    //标志位，用于全量刷新地图
    val needRefreshAllMap: Boolean
        get() = (flag and NEED_REFRESH_ALL_MAP_FLAG) == NEED_REFRESH_ALL_MAP_FLAG

    /**
     * Bit 1 of flag.
     */
    val hasAreaInfo: Boolean
        get() = (flag and HAS_AREA_INOF_MAP_FLAG) == HAS_AREA_INOF_MAP_FLAG

    constructor(frame: TPAVFrame): this(
        frame.robotVersion.toInt(),
        frame.pts,
        frame.flag.toInt(),
        frame.itemSize.toInt(),
        ByteBuffer.wrap(
            if (frame.mapData != null) {
                // The copy covers absolute indices 0 to limit, whatever the source buffer's
                // position, and leaves that position unchanged.
                val size = frame.mapData.limit()
                val byteArray = ByteArray(size)
                for (index in 0 until size) {
                    byteArray[index] = frame.mapData.get(index)
                }
                byteArray
            } else {
                byteArrayOf()
            }
        ),
        frame.width,
        frame.height,
        frame.offsetX,
        frame.offsetY,
        frame.isKeyFrame
    )

    companion object {
        private const val NEED_REFRESH_ALL_MAP_FLAG: Int = 0b0000_0001

        private const val HAS_AREA_INOF_MAP_FLAG: Int = 0b0000_0010
    }
}
