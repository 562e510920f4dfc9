package app.startup2

import settings.AppSettings

/**
 * Hands the stored decode mode to the player.
 */
class DecodeModeInitTask : StartupTask("task_init_decode_mode", true) {
    override fun execute(name: String) {
        AppSettings.applyDecodeMode()
    }
}
