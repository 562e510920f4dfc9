/*
 * Lists six kinds of setting item and has no other behavior.
 */
package devicesetting.viewmodel

enum class SettingItemType {
    ENABLE,
    SOUND_ENABLED,
    BACK_TIME,
    TRACK_TIME,
    TRACK_SCALE,
    BACKEND_BOX_DISPLAY
}
