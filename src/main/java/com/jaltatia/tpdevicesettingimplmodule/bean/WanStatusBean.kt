/*
 * Four mutable strings for WAN IP, netmask, gateway and DNS, each defaulting empty.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class WanStatusBean(
    var wanStatusIp:String = "",
    var wanStatusNetMask:String = "",
    var wanStatusGateWay:String = "",
    var wanStatusDNS:String = "",

)
