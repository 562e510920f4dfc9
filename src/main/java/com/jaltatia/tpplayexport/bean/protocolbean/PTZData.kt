/*
 * Holds an optional PTZ status payload, which defaults to null when absent.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class PTZData constructor(val status: PTZStatusData? = null)
