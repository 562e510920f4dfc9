package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * No defaults: both values must be passed, though null is accepted.
 */
data class CheckPluginsVer(@c_2("owner") val owner: Int?, @c_2("action_status") val actionstatus: Int?)
