package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * table defaults to "plan" (null leaves it out); name and para have no default and must be given.
 */
data class AddAudioAlarmClockInfo(val table: String? = "plan", val name: String, val para: RawAudioAlarmPlan)
