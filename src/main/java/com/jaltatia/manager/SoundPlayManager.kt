/*
 * Plays one sound resource in an endless loop on a lazily built SoundPool limited to one stream,
 * and stops it by releasing the pool. playSound builds the pool on first use, then starts playback
 * only from the load-complete callback. After stopSound, the next playSound builds a new pool.
 */
package com.jaltatia.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool

object SoundPlayManager {

    private var soundPool: SoundPool? = null

    fun playSound(context: Context, resId: Int) {
        if (soundPool == null) {
            val attrBuilder = AudioAttributes.Builder().apply {
                setLegacyStreamType(AudioManager.STREAM_RING)
            }.build()

            soundPool = SoundPool.Builder().apply {
                setMaxStreams(1)
                setAudioAttributes(attrBuilder)
            }.build()
        }

        soundPool?.let {
            val sfx = it.load(context, resId, 1)
            it.setOnLoadCompleteListener { _, _, status ->
                if (status == 0) {
                    // loops until stopSound() releases the pool
                    it.play(sfx, 1f, 1f, 1, -1, 1f)
                }
            }
        }
    }

    fun stopSound() {
        if (soundPool != null) {
            soundPool?.release()
            soundPool = null
        }
    }
}
