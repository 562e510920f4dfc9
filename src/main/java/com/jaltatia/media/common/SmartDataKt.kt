/*
 * Defines the moveAttr type that SmartData.isDetectionRegion checks for.
 */
@file:JvmName("SmartDataKt")

package com.jaltatia.media.common

const val TYPE_DETECTION_REGION = 20
