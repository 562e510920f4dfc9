/*
 * Names the startup scopes with their event ids; recordTask skips tasks mapped to INVALID.
 */
package startup

enum class StartupScope(val value: String) {
    INVALID(""),
    AppStartup("Kernel.AppStartup"),
    TaskHighPriority("AppStartup.TaskHighPriority"),
    TaskLowPriority("AppStartup.TaskLowPriority"),
    TaskAfterGranted("AppStartup.TaskAfterGranted"),
}
