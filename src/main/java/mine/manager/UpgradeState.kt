/*
 * Batch lifecycle: INVALID after reset, READY after start, RUNNING, then COMPLETE.
 */
package mine.manager

/**
 * DESC : UpgradeState
 */
enum class UpgradeState {
    INVALID,
    READY,
    RUNNING,
    COMPLETE
}
