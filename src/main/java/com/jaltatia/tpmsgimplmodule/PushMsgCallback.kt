package com.jaltatia.tpmsgimplmodule

import com.jaltatia.tplibcomm.bean.PushMsgBean

/**
 * Receives one kind of pushed message (banner, ring, event, voice mail), registered with the
 * message manager under its key.
 */
interface PushMsgCallback {
    fun onMsgPush(msg: PushMsgBean)
}
