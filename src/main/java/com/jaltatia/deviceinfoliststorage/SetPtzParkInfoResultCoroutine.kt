/*
 * Delivers a park-info result error code to the callback on the main dispatcher.
 */
package com.jaltatia.deviceinfoliststorage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun setPtzParkInfoResultCoroutine(callback: (errorCode: Int) -> Unit, errorCode: Int) {
    withContext(Dispatchers.Main) {
        callback(errorCode)
    }
}
