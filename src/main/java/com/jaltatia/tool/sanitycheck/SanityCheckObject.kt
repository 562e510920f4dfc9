/*
 * Pairs an InputStringType ordinal with iMin and iMax; all default to 0.
 */
package com.jaltatia.tool.sanitycheck

data class SanityCheckObject(
        var subType: Int = InputStringType.ANY_TYPE_STRING.ordinal,
        var iMin: Int = 0,
        var iMax: Int = 0
)
