/*
 * Names the states of a device view, such as loading, offline, load failure and shown.
 */
package app.state

enum class DeviceViewState {
    LOADING, OFFLINE, LOAD_FAIL, UPGRADE, SHUTDOWN, EMPTY, SHOW
}
