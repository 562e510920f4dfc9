/*
 * Contract for adding entries to a caller-owned map from string keys to RouteLoader classes.
 */
package app.routing

interface RouteGroupLoader {
    fun loadInto(groups: MutableMap<String, Class<out RouteLoader>>)
}
