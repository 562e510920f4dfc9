package app.startup2

import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl

/**
 * Pictures and clips that the player saves go to the album from now on.
 */
class AlbumManagerInitTask : StartupTask("task_init_album_manager", true) {
    override fun execute(name: String) {
        AlbumManagerImpl.registerMediaSaveCallback()
    }
}
