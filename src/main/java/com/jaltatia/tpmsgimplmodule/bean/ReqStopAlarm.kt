/*
 * Passes "do" to Method, and Gson names its optional field disassemble_detection.
 */
package com.jaltatia.tpmsgimplmodule.bean

import com.google.gson.annotations.SerializedName

data class ReqStopAlarm(
    @SerializedName("disassemble_detection")
    val disassembleDetection: DisassembleDetection? = null
) : Method("do")
