/*
 * Gives Android 16 its SDK API level, 36, as a compile-time constant.
 */
package com.jaltatia.constant

object AndroidVersion {
    const val ANDROID_16 = 36
}
