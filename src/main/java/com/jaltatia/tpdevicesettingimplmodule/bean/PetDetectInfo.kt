/*
 * Mutable pet-detection settings; the three feature flags start off unless given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class PetDetectInfo(
    var isSupportPetDet: Boolean = false,
    var isPetDetOn: Boolean = false,
    var isPetHighLightOn: Boolean = false,
    var isPetMsgPushOn:Boolean = false
){
    constructor(isSupportPetDet: Boolean) : this(isSupportPetDet, false, false, false)

    /**
     * Applying statuses always marks pet detection supported, even when all three flags are false.
     */
    fun updateDetStatus(isPetDetOn: Boolean, isPetHighLightOn: Boolean, isPetMsgPushOn:Boolean) {
        this.isSupportPetDet = true
        this.isPetDetOn = isPetDetOn
        this.isPetHighLightOn = isPetHighLightOn
        this.isPetMsgPushOn = isPetMsgPushOn
    }
}
