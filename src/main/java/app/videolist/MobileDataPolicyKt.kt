/*
 * Turns an Int back into the MobileDataPolicy with that ordinal, and throws NoSuchElementException
 * for any other value.
 */
package app.videolist

fun Int.fromOrdinal(): MobileDataPolicy = MobileDataPolicy.values().first { it.ordinal == this }
