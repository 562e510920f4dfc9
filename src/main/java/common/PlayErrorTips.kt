package common

/**
 * The reasons a player ends that its window shows as an error (the player's finish reasons,
 * PlayConstants' IPCMP_FINISH_REASON_*), by what the window says.
 */
object PlayErrorTips {
    const val deviceOffline = 14
    const val channelOffline = 21
    const val deviceBusy = 8
    const val channelBusy = 58
    const val noPermission = 28
    const val privacyMode = 65
    const val lensMasked = 64
    const val deviceSleeping = 33
    const val storageError = 10
    const val noStorage = 54
    const val storageFull = 53
    const val storageUnformatted = 13
    const val noRecord = 71
    const val networkError = 16
    const val connectTimeout = 0
    const val streamLimited = 9
    const val authFailed = 1
    const val notSupported = 4
}
