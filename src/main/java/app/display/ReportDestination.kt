/*
 * Lists the block-report destinations, matched by their string values in cachePolicy.
 */
package app.display

enum class ReportDestination(val value: String) {
    FILE("file"),
    DATABASE("db")
}
