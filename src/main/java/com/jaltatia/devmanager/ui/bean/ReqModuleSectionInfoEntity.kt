package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Plain class, so equality is by identity, and each instance gets its own default
 * ModuleSectionInfo.
 */
class ReqModuleSectionInfoEntity(
    @c_2("deviceId")
    val deviceId: String,
    @c_2("moduleSectionInfo")
    val moduleSectionInfo: ModuleSectionInfo = ModuleSectionInfo()
)
