/*
 * Pairs an integer record time with a name; both have defaults when omitted.
 */
package com.jaltatia.tplibcomm.bean

data class AovRecordTimeItem(
    val recordTime: Int = 0,
    val name: String = ""
)
