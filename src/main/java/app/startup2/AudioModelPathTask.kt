package app.startup2

import com.jaltatia.tplibcomm.player.IPCPlayerManager
import java.io.File

/**
 * Tells the player where its audio algorithm models are kept (the app's files, "audioModel").
 */
class AudioModelPathTask : StartupTask("task_set_audio_model_path", true) {
    override fun execute(name: String) {
        val dir = File(application.filesDir, "audioModel")
        dir.mkdirs()
        IPCPlayerManager.setAudioModelPath(dir.absolutePath)
    }
}
