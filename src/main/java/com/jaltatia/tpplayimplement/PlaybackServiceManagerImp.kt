/*
 * Acts as an ARouter route that keeps one PlaybackSession per caller-supplied key.
 */
package com.jaltatia.tpplayimplement

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpplayexport.PlaybackServiceManagerService
import app.motor.PlaybackSession
import playback.api.PlaybackApi

@Route(path = "/playback/ServicePath")
class PlaybackServiceManagerImp : PlaybackServiceManagerService {
    val instances: HashMap<Any, PlaybackApi> = HashMap()

    override fun init(context: Context) {
    }

    override fun getPlaybackController(key: Any): PlaybackApi? {
        // Creates a session on the first request for a key and returns the same one afterwards, so
        // the result is never null.
        return instances.getOrPut(key, defaultValue = { PlaybackSession() })
    }

    override fun dispatchPlaybackEvent(key: Any) {
        // Removing the entry makes the next request for this key get a fresh session.
        instances.remove(key)
    }

}
