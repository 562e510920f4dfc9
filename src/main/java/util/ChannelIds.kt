package util

/** A device's channel id as a request takes it: [default] where the device has none (below 0). */
fun Int.toChannelId(default: Int): Int = if (this < 0) default else this
