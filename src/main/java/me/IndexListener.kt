package me

/**
 * This is not a fun interface, so a Kotlin lambda cannot be passed where it is expected.
 */
interface IndexListener {
    /**
     * 索引选择回调
     * @param index 选中的索引位置
     */
    fun onIndexSelected(index: Int)
}
