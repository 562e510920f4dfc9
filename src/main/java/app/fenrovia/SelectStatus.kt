/*
 * Select-all states; toggleSelectAll moves only between SELECTED_NONE and SELECTED_ALL.
 */
package app.fenrovia

enum class SelectStatus {
    SELECTED_NONE,
    SELECTED_NONE_BECAUSE_ALL_OFFLINE,
    SELECTED_ALL,
    SELECTED_PARTIAL;
}
