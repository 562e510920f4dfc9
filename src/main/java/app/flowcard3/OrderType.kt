/*
 * Distinguishes single orders from batch orders; the constants carry no values.
 */
package app.flowcard3

enum class OrderType {
    SingleOrder,
    BatchOrder
}
