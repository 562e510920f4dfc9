package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * 对应module=system,method=do
 * */
data class DeviceRebootDo(val system: Reboot):Method("do")
