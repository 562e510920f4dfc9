/*
 * A "set" request that sends call operation data to the fixed operation uri.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.jaltatia.tpplayexport.bean.protocolbean.Method

data class VideoCallReq(
    val data: VideoCallReqData? = null,
    val uri: String = "/tpds/data/call/operation"
) : Method("set")
