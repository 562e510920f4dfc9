/*
 * Holds a table list that defaults to a single entry, "plan", when no list is given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AudioAlarmClock(val table: List<String> = arrayListOf("plan"))
