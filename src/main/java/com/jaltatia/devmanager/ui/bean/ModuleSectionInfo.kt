package com.jaltatia.devmanager.ui.bean

import i5.c_2

class ModuleSectionInfo(
    @c_2("dev_manager")
    val devManager: ReqDevManager = ReqDevManager()
)
