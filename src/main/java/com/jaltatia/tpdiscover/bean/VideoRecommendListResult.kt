/*
 * Wraps a list of video items as a single value.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.VideoListItem

data class VideoRecommendListResult(val videos: List<VideoListItem>)
