/*
 * Holds a device id plus an Int status, whose default is -1.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

class LowPowerStatus(

    val devId: String = "",

    val status: Int = -1
)
