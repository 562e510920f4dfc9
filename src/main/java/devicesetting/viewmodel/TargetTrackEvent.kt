package devicesetting.viewmodel

/**
 * Which target tracking setting the last successful save changed, as TargetTrackViewModel2 posts it
 * and the target tracking page redraws that row.
 */
enum class TargetTrackEvent {
    ENABLE,
    SOUND_ENABLED,
    BACK_TIME,
    TRACK_TIME,
    TRACK_SCALE,
    BACKEND_BOX_DISPLAY
}
