/*
 * Reports calibration failure to the callback as "fail" with progress 0.
 */
package com.jaltatia.deviceinfoliststorage

class BacklashCalibFailInvoke(private val progressCallback: (String, Int) -> Unit) {

    fun invoke() {
        progressCallback.invoke("fail", 0)
    }
}
