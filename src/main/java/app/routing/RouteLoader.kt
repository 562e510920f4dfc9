package app.routing

import route.RouteInfo

/**
 * Loads RouteInfo entries into the caller's map, keyed by string.
 */
internal interface RouteLoader {
    fun loadInto(routes: Map<String, RouteInfo>)
}
