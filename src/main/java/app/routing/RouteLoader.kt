/*
 * Contract for adding entries to a caller-owned map from string keys to RouteInfo records.
 */
package app.routing

import bridgeroute.RouteInfo

interface RouteLoader {
    fun loadInto(routes: MutableMap<String, RouteInfo>)
}
