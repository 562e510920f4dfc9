/*
 * Mutable holder for two point arrays and an integer area id.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotCutMapAreaBean(var pointOne: FloatArray = FloatArray(0), var pointTwo: FloatArray = FloatArray(0), var areaID: Int = 0) {
    /**
     * True only when both arrays hold exactly two values, so the empty defaults give false.
     */
    fun getHasTwoPoint(): Boolean {
        return pointOne.size == 2 && pointTwo.size == 2
    }
}
