/*
 * Named value carrying an array of channel ids alongside its name.
 */
package app.playback2

import feature.NamedValue

class ChannelListBean (name:String,val channelIds:IntArray) : NamedValue(name)
