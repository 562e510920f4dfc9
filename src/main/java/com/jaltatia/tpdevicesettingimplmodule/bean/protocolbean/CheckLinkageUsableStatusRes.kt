/*
 * Reads usable_status from a linkage usability reply and turns it into a yes-or-no flag through
 * isUsable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 *
 * @ClassName:      CheckLinkageUsableStatusRes
 */
data class CheckLinkageUsableStatusRes(
    @SerializedName("usable_status")
    val usableStatus:Int? = null
){
    /**
     * Only the value 1 counts as usable, so null, 0 or any other number gives false.
     */
    fun isUsable():Boolean{
        return usableStatus == 1
    }
}
