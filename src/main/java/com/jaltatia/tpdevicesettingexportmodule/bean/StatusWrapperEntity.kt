package com.jaltatia.tpdevicesettingexportmodule.bean

import i5.c_2

/*****************************************************
 * 包装类
 ****************************************************/
class StatusWrapperEntity(
    @c_2( "status")
    val status: StatusEntity = StatusEntity()
)
