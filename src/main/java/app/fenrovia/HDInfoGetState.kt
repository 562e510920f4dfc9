/*
 * Three separate flags for loading, success and error, all false by default.
 */
package app.fenrovia

data class HDInfoGetState(
    val isLoading: Boolean = false,
    val isSuccessful: Boolean = false,
    val error: Boolean = false,
)
