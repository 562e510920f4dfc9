/*
 * Record of one plugin. The UUID and ID are fixed once built. Name, version, size, download and
 * local paths, update state and status can all be reassigned later.
 */
package com.jaltatia.tppluginmarketexport.bean

/**
 * lastVersion, lastSize, updateLog, releaseTime and operaType default to null and may be omitted;
 * every other parameter must be passed, even nullable ones.
 */
data class PluginInfoBean(
    val pluginUUID: String,      // 插件uuid
    val pluginId: String,        // 插件ID
    var name: String,            // 插件名
    var version: String?,        // 插件版本
    var size: Long,              // 插件大小
    var author: String?,         // 作者
    var tag: String?,            // 标签
    var webZipUrl: String?,      // 插件包下载地址
    var localWebZipUrl: String?, // 本地插件包路径
    var fileName: String?,       // 文件名
    var appIconUrl: String?,     // 插件图标云地址
    var localAppIconUrl: String?,// 本地图标路径
    var canUpdate: PluginInfoCanUpdate,
    var lastVersion: String? = null,
    var lastSize: Int? = null,
    var appDescUrl: String?,     // 详情介绍静态H5包下载地址
    var updateLog: String? = null,
    var property: PluginInfoProperty,
    var releaseTime: String? = null,
    var operaType: PluginInfoOperaType? = null,
    var h5Version: Double,
    var status: PluginInfoStatus
)
