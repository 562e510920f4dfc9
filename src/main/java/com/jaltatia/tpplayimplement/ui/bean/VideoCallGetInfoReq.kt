/*
 * A "get" request whose default uri asks for the current call id.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.jaltatia.tpplayexport.bean.protocolbean.Method

data class VideoCallGetInfoReq(val uri: String = "/tpds/data/call/info/cur_call_id") :
    Method("get")
