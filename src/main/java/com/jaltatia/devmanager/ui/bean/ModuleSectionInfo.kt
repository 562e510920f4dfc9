package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

class ModuleSectionInfo(
    @c_2("dev_manager")
    val devManager: ReqDevManager = ReqDevManager()
)
