/*
 * Marker interface that extends ChannelForCover and adds no members of its own.
 */
package app.cover

import com.jaltatia.tplibcomm.bean.ChannelForCover

interface ChannelCover2: ChannelForCover {
}
