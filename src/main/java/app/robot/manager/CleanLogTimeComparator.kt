package app.robot.manager

import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import java.util.Comparator

// Orders clean logs by start time, latest first.
class CleanLogTimeComparator<T> : Comparator<RobotCleanLogDetailBean> {
    override fun compare(first: RobotCleanLogDetailBean, second: RobotCleanLogDetailBean): Int {
        // The swapped arguments reverse natural order; a null startTime would sort last.
        return compareValues(second.startTime, first.startTime)
    }
}
