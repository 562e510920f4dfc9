package com.jaltatia.filelistplaybackimpl.bean

data class WeldaLorResponse(
    val nextTimestamp: String? = null,
    val weldaLorList: ArrayList<WeldaLorBean>? = null,
) {
    /**
     * Each log is normalised. Returns null, not an empty list, when weldaLorList is null.
     */
    fun getValidLogList() = weldaLorList?.map { it.transToValidLogBean() }?.toCollection(ArrayList())
}
