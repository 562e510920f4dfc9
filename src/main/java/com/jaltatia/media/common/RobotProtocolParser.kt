/*
 * Parses map and path chunks from a robot binary stream. Each chunk starts with a type byte and a
 * header-size byte, then big-endian fields read at absolute positions, then frameSize payload
 * bytes placed right after the declared header. Each parser returns its bean paired with the
 * offset just past the payload, so that offset can be fed back in to walk several chunks. A
 * truncated or malformed chunk yields null and a debug log.
 */
package com.jaltatia.media.common

import com.jaltatia.log.TPLog
import java.nio.ByteBuffer

object RobotProtocolParser {

    private val TAG = RobotProtocolParser::class.java.simpleName
    /**
     * This is the number of bytes needed to read the type byte and the header-size byte.
     */
    private const val HEADER_SIZE_INDEX = 2

    /**
     * 地图子协议头长度
     */
    private const val MAP_HEADER_SIZE = 19

    /**
     * 路径子协议头长度
     */
    private const val PATH_HEADER_SIZE = 17

    /**
     * @param offset the offset of chunk data
     * @return parse result
     */
    fun parseMap(byteArray: ByteArray, offset: Int = 0): Pair<MapFrameBean, Int>? {
        if (byteArray.size < offset + HEADER_SIZE_INDEX) {
            TPLog.d(TAG, "pareseMap failed, byteArray is too smalle")
            return null
        }
        val buffer = ByteBuffer.wrap(byteArray)
        buffer.rewind()
        val type = buffer.get(offset)
        val headerSize = buffer.get(offset + 1)
        var pos = offset + 2
        val headerEndPos = offset + headerSize
        // headerSize is a signed byte, so a declared size above 127 reads as negative and fails
        // the minimum check. A larger valid size makes the payload skip the extra header bytes.
        if (byteArray.size < headerEndPos || headerSize < MAP_HEADER_SIZE) {
            TPLog.d(TAG, "pareseMap failed, byteArray is smaller than header size or header size is invalid")
            return null
        }
        val version = buffer.get(pos)
        pos += 1
        // ByteBuffer.wrap defaults to big-endian, so multi-byte fields are read most significant
        // byte first.
        val frameSize = buffer.getInt(pos)
        pos += 4
        val width = buffer.getShort(pos)
        pos += 2
        val height = buffer.getShort(pos)
        pos += 2
        val mmAndPixRateX = buffer.getShort(pos)
        pos += 2
        val mmAndPixRateY = buffer.getShort(pos)
        pos += 2
        val originPixX = buffer.getShort(pos)
        pos += 2
        val originPixY = buffer.getShort(pos)

        // A negative frameSize is rejected. Comparing against the remaining length, instead of
        // adding to headerEndPos, avoids int overflow; e.g. offset 0, headerSize 19 and frameSize
        // 100 need at least 119 bytes.
        if (frameSize < 0 || byteArray.size - headerEndPos < frameSize) {
            TPLog.d(TAG, "pareseMap failed, byteArray is smaller than frame size")
            return null
        }
        // The update time is the local clock at parse time, not a value from the header.
        val updateTime = System.currentTimeMillis()
        // The payload is copied out, so the returned buffer does not share the input array.
        val payload = ByteBuffer.wrap(byteArray.copyOfRange(headerEndPos, headerEndPos + frameSize))

        // The arguments are positional; the second pair element is the next chunk's offset, 119 in
        // the example above.
        return MapFrameBean(
            type.toInt(),
            updateTime,
            0,
            width.toInt(),
            payload,
            mmAndPixRateY.toInt(),
            originPixX.toInt(),
            height.toInt(),
            mmAndPixRateX.toInt(),
            true
        ) to (headerEndPos + frameSize)
    }

    /**
     * @param offset the offset of chunk data
     * @return parse result
     */
    fun parsePath(byteArray: ByteArray, offset: Int = 0): Pair<PathFrameBean, Int>? {
        if (byteArray.size < offset + HEADER_SIZE_INDEX) {
            TPLog.d(TAG, "paresePath failed, byteArray is smaller than header size")
            return null
        }
        val buffer = ByteBuffer.wrap(byteArray)
        buffer.rewind()
        val type = buffer.get(offset)
        val headerSize = buffer.get(offset + 1)
        var pos = offset + 2
        val headerEndPos = offset + headerSize
        // These are the same checks as in parseMap, with a 17-byte minimum covering type, size,
        // version, frameSize and five shorts.
        if (byteArray.size < headerEndPos || headerSize < PATH_HEADER_SIZE) {
            TPLog.d(TAG, "paresePath failed, byteArray is smaller than header size or header size is invalid")
            return null
        }
        val version = buffer.get(pos)
        pos += 1
        val frameSize = buffer.getInt(pos)
        pos += 4
        val brushWidth = buffer.getShort(pos)
        pos += 2
        val frameWidth = buffer.getShort(pos)
        pos += 2
        val frameHeight = buffer.getShort(pos)
        pos += 2
        val cellWidth = buffer.getShort(pos)
        pos += 2
        val cellHeight = buffer.getShort(pos)

        if (frameSize < 0 || byteArray.size - headerEndPos < frameSize) {
            TPLog.d(TAG, "paresePath failed, byteArray is smaller than frame size")
            return null
        }
        val payload = ByteBuffer.wrap(byteArray.copyOfRange(headerEndPos, headerEndPos + frameSize))

        return PathFrameBean(
            type.toInt(),
            brushWidth.toInt(),
            frameWidth.toFloat(),
            frameHeight.toFloat(),
            cellWidth.toFloat(),
            payload,
            true
        ) to (headerEndPos + frameSize)
    }
}
