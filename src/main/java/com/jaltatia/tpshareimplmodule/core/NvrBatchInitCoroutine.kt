/*
 * Prepares the child batch-share data of each NVR device in a list, then signals completion on the
 * main thread.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.bean.DeviceForShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun nvrBatchInitCoroutine(nvrList: List<DeviceForShare>, done: () -> Unit) {
    // The loop runs on the caller's dispatcher, and non-NVR entries are skipped.
    nvrList.forEach {
        if (it.isNVR()) {
            it.initNvrBatchShareChild()
        }
    }
    // done() is called on Main even when the list is empty.
    withContext(Dispatchers.Main) {
        done()
    }
}
