/*
 * Three completion flags for pet, human and time-miniature fetches, each false by default.
 */
package com.jaltatia.tplibcomm.bean

data class CloudDetInfoGetResult(
    val isPetInfoGetCompleted:Boolean = false,
    val isHumanInfoGetCompleted:Boolean = false,
    val isTimeMiniatureGetCompleted:Boolean = false
)
