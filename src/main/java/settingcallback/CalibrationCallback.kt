package settingcallback

/**
 * Callback of the calibration requests (start and check). The setting service hands it on to
 * the device request as it is; no caller here calls a member of it.
 */
interface CalibrationCallback
