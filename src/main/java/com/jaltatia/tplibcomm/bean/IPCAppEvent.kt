/*
 * Carries one event as an id, two int parameters, a long parameter and an optional byte buffer,
 * set by the full constructor or assigned later.
 */
package com.jaltatia.tplibcomm.bean

import java.util.Arrays

class IPCAppEvent {
    constructor()

    constructor(id: Int, param0: Int, param1: Int, lparam: Long, buffer: ByteArray?) : this() {
        this.id = id
        this.param0 = param0
        this.param1 = param1
        this.lparam = lparam
        this.buffer = buffer
    }

    var id = -1
    var param0 = 0
    var param1 = 0
    var lparam = 0L
    var buffer: ByteArray? = null

    override fun toString(): String {
        // Prints the buffer's bytes through Arrays.toString, which gives "null" when buffer is
        // null.
        return "IPCAppEvent{" +
                "id=" + id +
                ", param0=" + param0 +
                ", param1=" + param1 +
                ", lparam=" + lparam +
                ", buffer=" + Arrays.toString(buffer) +
                '}'
    }
}
