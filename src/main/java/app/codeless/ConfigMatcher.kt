/*
 * Picks one tracking configuration out of a set, or returns null when none fits.
 */
package app.codeless

import com.jaltatia.tpdatastatistics.bean.TrackConfigBean

interface ConfigMatcher {
    fun match(configs: MutableSet<TrackConfigBean>): TrackConfigBean?
}
