/*
 * Wraps an integer channel number in its own type, holding nothing else.
 */
package device4

class ChannelId(val channelId:Int)
