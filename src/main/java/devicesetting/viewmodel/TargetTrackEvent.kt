package devicesetting.viewmodel

/**
 * Written for this build (exists nowhere in the first commit; from its callers): which target
 * tracking setting the last successful save changed, as TargetTrackViewModel2 posts it and the
 * target tracking page redraws that row.
 */
enum class TargetTrackEvent {
    ENABLE,
    SOUND_ENABLED,
    BACK_TIME,
    TRACK_TIME,
    TRACK_SCALE,
    BACKEND_BOX_DISPLAY
}
