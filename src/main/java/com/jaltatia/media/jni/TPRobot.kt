/*
 * Loads the TPMediaKit native library when the object is first used. It offers a checked wrapper
 * that finds a label's region centroid in a width-by-height byte grid.
 */
package com.jaltatia.media.jni

object TPRobot {

    init {
        System.loadLibrary("TPMediaKit")
    }

    /*@label_index对应待查寻的标签索引*/
    fun findLabelCenterInArea(areaData: ByteArray, width: Int, height: Int, labelIndex: Int): FloatArray {
        // Bad input skips native code: a 100-byte buffer for 10x12 returns (0, 0).
        if (areaData.isEmpty() || areaData.size != width * height) {
            return  floatArrayOf(0.0f, 0.0f)
        }

        return findLabelCenterInAreaNative(areaData, width, height, labelIndex)
    }

    /*@label_index对应待查寻的标签索引
    返回值是labelIndex对应的连通区域的质心，第一个元素为质心x值，第二个元素为质心y值
    * */
    private external fun findLabelCenterInAreaNative(area: ByteArray, width: Int, height: Int, labelIndex: Int): FloatArray
}
