/*
 * Module-internal shortcut that returns the shared NvrChannelMessageCache through its companion's
 * getInstance.
 */
package devicelist

internal fun getNvrChannelMessageCache(): NvrChannelMessageCache {
    return NvrChannelMessageCache.getInstance()
}
