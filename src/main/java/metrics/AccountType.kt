/*
 * Maps each account kind to the lowercase string it reports as.
 */
package metrics

enum class AccountType(val value: String) {
    EMAIL("email"),
    PHONE("phone")
}
