/*
 * Holds one mutable boolean flag, false until set, with a companion supplying constructInstance.
 */
package app.devicesetting

import com.jaltatia.manager.BaseSingletonCompanion

class AudioFlagStore {
    var enabled = false
    companion object : BaseSingletonCompanion<AudioFlagStore>(){
        override fun constructInstance(): AudioFlagStore = AudioFlagStore()
    }
}
