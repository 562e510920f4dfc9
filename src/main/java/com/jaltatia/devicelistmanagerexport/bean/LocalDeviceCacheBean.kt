/*
 * Holds one cached local device entry with its identifier, type, display type and sort number, all
 * read-only.
 */
package com.jaltatia.devicelistmanagerexport.bean

class LocalDeviceCacheBean(
        /**
         * 设备唯一标识
         */
        val devID: String,
        /**
         * 设备类型
         */
        val type: Int,
        /**
         * 设备展示类型
         */
        val displayType: Int,
        /**
         * 设备排序编号
         */
        val order: Int
)
