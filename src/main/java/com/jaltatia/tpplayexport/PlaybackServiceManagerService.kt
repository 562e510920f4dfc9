/*
 * Declares an ARouter provider that hands out a playback controller for a given handler and
 * dispatches playback events.
 */
package com.jaltatia.tpplayexport

import com.alibaba.android.arouter.facade.template.IProvider
import playback.api.PlaybackApi

interface PlaybackServiceManagerService : IProvider {

    fun getPlaybackController(managerHandler: Any): PlaybackApi?

    fun dispatchPlaybackEvent(playbackEvent: Any)

}
