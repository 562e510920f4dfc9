/*
 * Lists the plugin actions, each paired with a lowercase label; IDLE's label is empty.
 */
package plugin

enum class PluginOperation(val label: String) {
    IDLE(""),
    INSTALL("install"),
    UNINSTALL("uninstall"),
    UPDATE("update")
}
