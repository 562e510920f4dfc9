/*
 * Named load states; the Wi-Fi view model publishes integer codes instead.
 */
package app.ringtone

enum class LoadStatus {
    LOADING,
    OFFLINE,
    FAIL,
    SUCCESS
}
