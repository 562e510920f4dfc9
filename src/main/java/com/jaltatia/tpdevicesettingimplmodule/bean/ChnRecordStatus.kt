package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Recording check of an NVR (NVR detection): whether the disk overwrites when full, and per
 * channel whether a record plan is set (recordPlanStatus) and recording runs (recordStatus); 0 is
 * off.
 */
data class ChnRecordStatus(
    val overWrite: Boolean,
    val recordPlanStatusList: ArrayList<ChnRecordPlanStatus>
) {
    data class ChnRecordPlanStatus(
        val name: String,
        val recordPlanStatus: Int,
        val recordStatus: Int
    )
}
