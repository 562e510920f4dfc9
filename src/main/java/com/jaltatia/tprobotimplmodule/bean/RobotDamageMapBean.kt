/*
 * Mutable holder pairing an integer count with names keyed by integer, defaulting to zero and
 * empty.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotDamageMapBean(var mapNum: Int = 0, var allMapName: Map<Int, String> = emptyMap()) {
}
