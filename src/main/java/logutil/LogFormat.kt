@file:JvmName("LogFormatKt")

package logutil

/**
 * Written from its caller (the home tab's debug log line; exists nowhere in the first commit):
 * wraps one value of a log line in brackets so that values with spaces stay apart.
 */
fun formatBlock(value: String): String = "[$value]"
