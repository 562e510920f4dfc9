/*
 * Holds an enabled flag and a codFreq value that defaults to 1.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotCodModeBean(
        var isEnabled: Boolean = false,
        var codFreq: Int = 1
) {
}
