package app.fenrovia

/**
 * Three independent flags, all false by default; nothing keeps them exclusive.
 */
data class HDInfoGetState(
    val loading: Boolean = false,
    val loadFail: Boolean = false,
    val loadSuccess: Boolean = false,
)
