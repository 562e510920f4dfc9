/*
 * Three task states, each paired with its lowercase string value.
 */
package app.filter.codes

enum class TaskStatus2(val value: String) {
    WAITING("waiting"),
    SUCCESS("success"),
    FAILED("failed")
}
