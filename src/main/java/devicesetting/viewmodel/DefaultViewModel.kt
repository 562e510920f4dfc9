package devicesetting.viewmodel

/**
 * Adds nothing to RegionDetectViewModel; it exists only as a separate type.
 */
class DefaultViewModel : RegionDetectViewModel()
