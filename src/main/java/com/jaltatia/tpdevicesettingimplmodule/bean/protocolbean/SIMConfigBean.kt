/*
 * Holds SIM slot fields as strings and derives flags from them.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils
import com.jaltatia.text.string.toIntSafe
import com.google.gson.annotations.SerializedName

data class SIMConfigBean(
    val type: String? = null,
    @SerializedName("slot_insert")
    val slotInsert: String? = null,
    val inuse: String? = null,
    val standby: String? = null
) {
    /**
     * A null inuse means not in use.
     */
    fun isCardInUse() = (inuse != null && inuse.toIntSafe() == 1)
    /**
     * A builtin type counts as inserted whatever slot_insert says.
     */
    fun isCardInsert() = TextUtils.equals("builtin", type) || (slotInsert != null && slotInsert.toIntSafe() == 1)
}
