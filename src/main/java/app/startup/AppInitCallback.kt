/*
 * Declares two Application-level initialization hooks, each returning a Boolean.
 */
package app.startup

import android.app.Application

interface AppInitCallback {
    fun onInitAhead(application: Application): Boolean
    fun onInitLow(application: Application): Boolean
}
