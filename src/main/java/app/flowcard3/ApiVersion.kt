/*
 * Enumerates two API versions, each paired with a lowercase string value.
 */
package app.flowcard3

enum class ApiVersion(val value: String) {
    VERSION_0("version0"),
    VERSION_1("version1")
}
