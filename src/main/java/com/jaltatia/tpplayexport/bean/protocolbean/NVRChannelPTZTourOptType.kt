package com.jaltatia.tpplayexport.bean.protocolbean

/**
 * Operation on an NVR channel's PTZ tour: the ordinal is sent as
 * opt_type of ReqOptNVRChannelPtzTourBean.
 */
enum class NVRChannelPTZTourOptType {
    ADD, START, STOP
}
