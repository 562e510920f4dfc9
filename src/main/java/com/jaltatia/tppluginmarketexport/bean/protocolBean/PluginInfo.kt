package com.jaltatia.tppluginmarketexport.bean.protocolBean

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.toDoubleSafe
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tppluginmarketexport.bean.PluginInfoBean
import com.jaltatia.tppluginmarketexport.bean.PluginInfoCanUpdate
import com.jaltatia.tppluginmarketexport.bean.PluginInfoOperaType
import com.jaltatia.tppluginmarketexport.bean.PluginInfoProperty
import com.jaltatia.tppluginmarketexport.bean.PluginInfoStatus

/**
 * Every field arrives as a nullable string; transTo converts them to typed values with defaults.
 */
data class PluginInfo(
    @SerializedName("plugin_id")
    var pluginId: String?,

    var name: String?,  // 插件名

    var version: String?,  // 插件版本号

    var size: String?,  // 插件包大小

    @SerializedName("icon_url")
    var iconUrl: String?,  // 插件 icon 链接

    @SerializedName("app_icon_url")
    var appIconUrl: String?, // app 插件 icon 链接

    @SerializedName("local_app_icon_url")
    var localAppIconUrl: String?, // 本地 app 插件 icon 链接

    @SerializedName("webzip_url")
    var webZipUrl: String?, // 插件包链接

    @SerializedName("local_webzip_url")
    var localWebZipUrl: String?, // 本地保存的插件包

    @SerializedName("can_update")
    var canUpdate: String?, // 插件是否可以升级

    @SerializedName("last_version")
    var lastVersion: String?, // 最新插件版本号

    @SerializedName("last_size")
    var lastSize: String?, // 最新插件包大小

    var tag: String?, // 插件版本标签

    @SerializedName("desc_url")
    var descUrl: String?, // 插件描述信息链接

    @SerializedName("app_desc_url")
    var appDescUrl: String?, // app 插件描述信息链接

    @SerializedName("update_log")
    var updateLog: String?, // 版本更新日志

    var author: String?, // 插件作者

    var status: String?, // 插件安装状态

    var property: String?, // 插件安装属性

    @SerializedName("release_time")
    var releaseTime: String?, // 插件上架时间

    @SerializedName("opera_type")
    var operaType: String?, // 插件操作类型

    @SerializedName("h5_version")
    var h5Version: String?, // 插件 h5 版本信息
) {
    /**
     * For pluginId "abc" and version "1.2.3", the id becomes "abc_1_2_3".
     */
    fun transTo(): PluginInfoBean {
        // "<pluginId>_<version with '.' replaced by '_'>", empty when either part is missing
        val pluginVersion = if (pluginId != null && version != null) {
            "${pluginId}_${version?.replace('.', '_')}"
        } else {
            ""
        }
        // Text fields are URL-decoded, and a missing size or h5_version becomes 0. canUpdate,
        // property and status take CAN_UPDATE, PRE_INSTALLED or INSTALLED only on an exact number
        // match; anything else gives the other value. A missing status means NOT_INSTALLED.
        // appDescUrl is filled from app_desc_url. fileName takes the text before ".zip" and
        // after the last slash, so "/a/p_1.zip" gives "p_1".
        return PluginInfoBean(
            pluginUUID = pluginVersion,
            pluginId = pluginId ?: "",
            name = Uri.decode(name) ?: "",
            version = version,
            size = size?.toIntSafe()?.toLong() ?: 0,
            author = Uri.decode(author),
            tag = tag,
            webZipUrl = Uri.decode(webZipUrl),
            localWebZipUrl = Uri.decode(localWebZipUrl) ?: "",
            fileName =
            (Uri.decode(localWebZipUrl) ?: "").substringBefore(".zip").substringAfterLast("/"),
            appIconUrl = Uri.decode(appIconUrl),
            localAppIconUrl = Uri.decode(localAppIconUrl) ?: "",
            canUpdate = if ((canUpdate?.toIntSafe()
                    ?: 0) == PluginInfoCanUpdate.CAN_UPDATE.value
            ) PluginInfoCanUpdate.CAN_UPDATE else PluginInfoCanUpdate.NO_UPDATE,
            lastVersion = lastVersion,
            lastSize = lastSize?.toIntSafe(),
            appDescUrl = appDescUrl,
            updateLog = updateLog,
            property = if ((property?.toIntSafe() ?: 0) == PluginInfoProperty.PRE_INSTALLED.value) PluginInfoProperty.PRE_INSTALLED else PluginInfoProperty.MANUAL_INSTALLED,
            releaseTime = releaseTime,
            operaType =
            when (operaType?.toIntSafe() ?: 0) {
                // An unknown or missing opera_type number falls back to IDLE.
                PluginInfoOperaType.IDLE.value -> PluginInfoOperaType.IDLE
                PluginInfoOperaType.INSTALLING.value -> PluginInfoOperaType.INSTALLING
                PluginInfoOperaType.UNINSTALLING.value -> PluginInfoOperaType.UNINSTALLING
                PluginInfoOperaType.UPDATING.value -> PluginInfoOperaType.UPDATING
                else -> PluginInfoOperaType.IDLE
            },
            h5Version = h5Version?.toDoubleSafe() ?: 0.0,
            status = if ((status?.toIntSafe() ?: PluginInfoStatus.NOT_INSTALLED.value) == PluginInfoStatus.INSTALLED.value) PluginInfoStatus.INSTALLED else PluginInfoStatus.NOT_INSTALLED,
        )
    }
}
