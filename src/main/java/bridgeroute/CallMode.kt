package bridgeroute

/**
 * How a web page's bridge call is answered: at once (SYNC) or through its callbacks (ASYNC).
 */
enum class CallMode {
    SYNC,
    ASYNC
}
