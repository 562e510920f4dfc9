/*
 * Order states, processing or success, each with a string equal to its name.
 */
package app.flowcard3

enum class OrderStatus(val value: String) {
    PROCESSING("PROCESSING"),
    SUCCESS("SUCCESS")
}
