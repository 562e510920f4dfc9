/*
 * Passes YUV video frames to a native recorder identified by a native pointer. The companion holds
 * one registered recorder: createRecorder registers each new instance, and stop clears the
 * registration. start registers a new instance with the same parameters. Frames are forwarded only
 * while a recorder is registered, and only with exactly three planes in Y, U, V order.
 */
package com.jaltatia.media

import java.util.ArrayList

class TPVideoRecorder(
    private val nativePointer: Long,
    private val frameWidth: Int,
    private val frameHeight: Int,
    private val frameRate: Int
) {

    companion object {

        private const val YUV_BYTE_ARRAY_SIZE = 3
        private const val YUV_BYTE_INDEX_Y = 0
        private const val YUV_BYTE_INDEX_U = 1
        private const val YUV_BYTE_INDEX_V = 2
        /**
         * Passed with every frame as the time scale for videoTimestamp.
         */
        private const val DEFAULT_TIME_SCALE_US = 1000000

        /**
         * Shared by every instance. pushVideoFrameData checks this field, not whether the calling
         * instance is the registered one.
         */
        private var videoRecorder: TPVideoRecorder? = null

        @JvmStatic
        fun getInstance() = getRecorder()

        @JvmStatic
        fun newInstance(natePointer: Long, width: Int, height: Int, frameRate: Int) =
            createRecorder(natePointer, width, height, frameRate)

        fun getRecorder() = videoRecorder

        fun createRecorder(natePointer: Long, width: Int, height: Int, frameRate: Int) =
            TPVideoRecorder(natePointer, width, height, frameRate).apply {
                videoRecorder = this@apply
            }

        init {
            // setRefToNative is called on the companion before any instance exists, so the
            // libraries are loaded here too.
            System.loadLibrary("c++_shared")
            System.loadLibrary("TPMediaKit")
        }

        fun initNative() {
            setRefToNative()
        }

        @JvmStatic
        external fun setRefToNative()

    }

    /**
     * System.loadLibrary ignores repeat loads of the same library, so repeating the companion's
     * loading here has no further effect.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("TPMediaKit")
    }


    fun pushVideoFrameData(
        videoTimestamp: Long,
        yuvData: ArrayList<ByteArray>,
        videoWidth: Int,
        videoHeight: Int
    ) {
        videoRecorder ?: return
        val videoYupPlaneArraySize = yuvData.size
        if (videoYupPlaneArraySize != YUV_BYTE_ARRAY_SIZE) {
            return
        }
        val videoYBytes = yuvData[YUV_BYTE_INDEX_Y]
        val videoUBytes = yuvData[YUV_BYTE_INDEX_U]
        val videoVBytes = yuvData[YUV_BYTE_INDEX_V]
        recordVideoFrameDataNative(
            nativePointer,
            videoTimestamp,
            DEFAULT_TIME_SCALE_US,
            videoWidth,
            videoHeight,
            videoYBytes,
            videoUBytes,
            videoVBytes
        )
    }


    fun start(): Int {
        if (videoRecorder == null) {
            // Registers a fresh instance built from this one's values. The return value is always
            // 0, as with stop.
            createRecorder(nativePointer, frameWidth, frameHeight, frameRate)
        }
        return 0
    }

    fun stop(): Int {
        videoRecorder = null
        return 0
    }

    private external fun recordVideoFrameDataNative(
        nativePointer: Long,
        videoTimestamp: Long,
        timeScale: Int,
        videoWidth: Int,
        videoHeight: Int,
        videoYBytes: ByteArray,
        videoUBytes: ByteArray,
        videoVBytes: ByteArray
    )


}
