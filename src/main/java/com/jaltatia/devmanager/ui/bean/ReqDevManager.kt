/*
 * Request body whose name field is serialized as dev_status unless another value is given.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqDevManager(
    @SerializedName("name")
    val name: String = "dev_status",
    )
