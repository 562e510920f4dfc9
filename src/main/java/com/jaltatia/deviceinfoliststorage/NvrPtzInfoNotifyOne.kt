/*
 * Holds a channel and its path tour info, which may be null; invoke passes both unchanged to the
 * callback.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpplayexport.bean.IPCPathTourInfo

class NvrPtzInfoNotifyOne(private val callback: (Int, IPCPathTourInfo?) -> Unit, private val channel: Int, private val info: IPCPathTourInfo?) {

    fun invoke() {
        callback.invoke(this.channel, this.info)
    }
}
