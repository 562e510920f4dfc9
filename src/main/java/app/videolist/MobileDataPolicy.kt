/*
 * Three network-use choices; their declaration order fixes the ordinals that fromOrdinal maps back
 * from.
 */
package app.videolist

enum class MobileDataPolicy {
    BOTH,
    ONLY_WIFI,
    DISABLE;
}
