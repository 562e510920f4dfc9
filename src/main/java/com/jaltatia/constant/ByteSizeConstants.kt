/*
 * Binary byte multipliers, each 1024 times the previous one, plus unit labels and size-format
 * templates.
 */
package com.jaltatia.constant

object ByteSizeConstants {

    const val BYTE_SIZE_KB = 1024L
    const val BYTE_SIZE_MB = 1024L * 1024
    const val BYTE_SIZE_GB = 1024L * 1024 * 1024
    const val BYTE_SIZE_TB = 1024L * 1024 * 1024 * 1024
    const val BYTE_SIZE_LIMIT = 1024

    @JvmField val SIZE_UNIT = arrayOf("KB", "MB", "GB", "TB")
    /**
     * Each template is formatted twice: String.format("%%.%dfKB", 2) yields "%.2fKB", which then
     * formats the size value.
     */
    @JvmField val SIZE_FORMAT_WITH_B = arrayOf("%%.%dfB", "%%.%dfKB", "%%.%dfMB", "%%.%dfGB", "%%.%dfTB")
    @JvmField val SIZE_FORMAT = arrayOf("%%.%dfKB", "%%.%dfMB", "%%.%dfGB", "%%.%dfTB")
}
