package com.jaltatia.tplibcomm.player

/**
 * 播放的时候支持配置缓存帧数、缓存时长多少帧之后开始播放
 */
data class CacheFrameConfig(
    // 是否需要缓存帧 默认需要
    val needCacheFrame: Boolean = true,
    // 缓存几帧
    val cacheSize: Int = 10,
    // 播完多少帧之后开始显示 0 - cacheSize-1 之间
    val showCacheIndex: Int = 0
)
