package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

/*****************************************************
 * 包装类
 ****************************************************/
class StatusWrapperEntity(
    @SerializedName( "status")
    val status: StatusEntity = StatusEntity()
)
