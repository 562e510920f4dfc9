package app.routing

/**
 * Maps each string key to a RouteLoader class, not to an instance.
 */
internal interface RouteGroupLoader {
    fun loadInto(groups: Map<String, Class<out RouteLoader>>)
}
