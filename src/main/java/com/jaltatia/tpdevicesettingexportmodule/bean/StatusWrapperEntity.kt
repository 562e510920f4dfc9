package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/*****************************************************
 * 包装类
 ****************************************************/
class StatusWrapperEntity(
    @c_2( "status")
    val status: StatusEntity = StatusEntity()
)
