/*
 * Holds one mutable device ID string, empty by default.
 */
package com.jaltatia.tprobotexportmodule.bean

data class RobotCleaningModeChangeEvent(var devID: String = "")
