/*
 * Holds a nullable SystemInfo with no default, built on Method("set").
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ReqSetSystemBasicInfo(

    val system: SystemInfo?
):Method("set")
