/*
 * Holds one process-wide mission list, which callers may edit but never reassign.
 */
package timelapse

import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission

object MissionHolder {
    var missions = arrayListOf<TimeLapseMission>()
        private set
}
