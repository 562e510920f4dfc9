/*
 * Invoice kinds, each carrying a string value identical to its name.
 */
package app.flowcard3

enum class InvoiceType(val value: String) {
    PAPER("PAPER"),
    NORMAL("NORMAL"),
    VAT("VAT"),
    ALL("ALL")
}
