package bridgeroute

/**
 * One bridge route of the generated group tables: the path a web page calls, its group, how it is
 * answered, and the method of classDestination that runs it (static or on a new instance).
 */
class RouteInfo(
    val path: String,
    val group: String,
    val callMode: CallMode,
    val methodName: String,
    val classDestination: Class<*>?,
    val isStatic: Boolean
) {
    object Factory {
        fun create(
            path: String,
            group: String,
            callMode: CallMode,
            methodName: String,
            classDestination: Class<*>,
            isStatic: Boolean
        ): RouteInfo = RouteInfo(path, group, callMode, methodName, classDestination, isStatic)
    }

    companion object {
        val factory = Factory
    }
}
