/*
 * Two configuration modes, common and smart, with no attached values.
 */
package app.flowcard3

enum class ConfigMode {
    COMMON,
    SMART
}
