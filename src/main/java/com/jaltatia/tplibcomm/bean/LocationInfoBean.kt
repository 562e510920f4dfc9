/*
 * Pairs a code with optional sub-entries and lists their names.
 */
package com.jaltatia.tplibcomm.bean

data class LocationInfoBean(
    var code: Int = 0,
    var subInfoList: List<LocationSubInfoBean>? = null
) {

    /**
     * Builds a new list on each call, which is empty when subInfoList is null.
     */
    fun getInfoNameList(): ArrayList<String> {
        return ArrayList<String>().apply {
            subInfoList?.forEach {
                this.add(it.name)
            }
        }
    }
}
