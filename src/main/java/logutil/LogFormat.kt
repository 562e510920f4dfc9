@file:JvmName("LogFormatKt")

package logutil

/**
 * Wraps one value of a log line in brackets so that values with spaces stay apart (the home tab's
 * debug log line).
 */
fun formatBlock(value: String): String = "[$value]"
