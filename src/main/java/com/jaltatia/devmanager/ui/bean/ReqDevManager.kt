package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Not a data class; name is "dev_status" unless given.
 */
class ReqDevManager(
    @c_2("name")
    val name: String = "dev_status",
    )
