/*
 * Names the kinds of plugin request, with OTHERS as the catch-all.
 */
package plugin

enum class PluginRequestType {
    REQ_STORAGE_INFO,
    REQ_PLUGIN_INSTALL,
    REQ_PLUGIN_UNINSTALL,
    REQ_PLUGIN_UPDATE_CHECK,
    REQ_PLUGIN_UPDATE,
    REQ_VIEW_PLUGIN_STATUS,
    OTHERS
}
