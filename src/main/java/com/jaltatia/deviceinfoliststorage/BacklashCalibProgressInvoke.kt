/*
 * Forwards backlash calibration progress from the status bean to the callback under the status
 * "work".
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpplayexport.bean.protocolbean.BacklashCalibStatusBean

class BacklashCalibProgressInvoke(private val progressCallback: (String, Int) -> Unit, private val bean: BacklashCalibStatusBean) {

    fun invoke() {
        // A missing percent falls back to 0.
        progressCallback.invoke("work", bean.calibProgressPercent?.toIntSafe() ?: 0)
    }
}
