/*
 * Carries one required, non-null list of strings under the field name name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AudioAlarmClockPlanName(val name: List<String>)
