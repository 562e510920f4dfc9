/*
 * Pairs a required cloudUserName with a veriCode that may be null.
 */
package com.jaltatia.tpnetworkutil.bean

data class TerminalBindReqBean constructor(val cloudUserName: String, val veriCode:String?)
