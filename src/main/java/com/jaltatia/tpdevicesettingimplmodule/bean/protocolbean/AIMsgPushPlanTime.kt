/*
 * Holds one plan's time string, used by the add and set requests.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AIMsgPushPlanTime(val time: String)
