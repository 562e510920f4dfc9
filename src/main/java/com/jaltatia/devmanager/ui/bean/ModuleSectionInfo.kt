/*
 * Wraps a ReqDevManager that Gson maps to the JSON key dev_manager.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ModuleSectionInfo(
    @SerializedName("dev_manager")
    val devManager: ReqDevManager = ReqDevManager()
)
