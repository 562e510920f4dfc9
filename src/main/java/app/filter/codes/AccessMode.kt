/*
 * Three access modes, each carrying its short lowercase string value.
 */
package app.filter.codes

enum class AccessMode(val value: String) {
    RW("rw"),
    R("r"),
    W("w")
}
