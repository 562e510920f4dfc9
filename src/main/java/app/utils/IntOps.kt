/*
 * Integer step helpers: non-negative values go up by one, while negatives give null or 1; plus a
 * test for the string "on".
 */
package app.utils

fun incrementOrNull(value: Int): Int? = if (value >= 0) value + 1 else null

fun incrementOrOne(value: Int): Int = if (value >= 0) 1 + value else 1

fun twoOrNext(value: Int, flag: Boolean): Int? = if (value >= 1) (if (flag) 2 else incrementOrOne(value)) else null

fun String.isOn(): Boolean = this == "on"
