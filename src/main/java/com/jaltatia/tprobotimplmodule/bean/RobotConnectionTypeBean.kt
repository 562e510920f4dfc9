/*
 * Mutable data holder pairing an ssid string with an integer rssi.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotConnectionTypeBean(var ssid: String = "", var rssi: Int = 0)
