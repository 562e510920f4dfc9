/*
 * Defines a source that reports how many items there are and builds the view for each position.
 */
package app.audio2

import android.view.View
import android.view.ViewGroup

interface ViewSource {
    fun getCount(): Int
    fun createView(position: Int, parent: ViewGroup): View
}
