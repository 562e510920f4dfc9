package com.jaltatia.devmanager.ui.bean

import i5.c_2

/**
 * Not a data class; name is "dev_status" unless given.
 */
class ReqDevManager(
    @c_2("name")
    val name: String = "dev_status",
    )
