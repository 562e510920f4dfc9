/*
 * Pairs a required device ID with module section info; each instance built without that info gets
 * its own new ModuleSectionInfo.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqModuleSectionInfoEntity(
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("moduleSectionInfo")
    val moduleSectionInfo: ModuleSectionInfo = ModuleSectionInfo()
)
