/*
 * Orders chart points by ascending timestamp, so loadStatistics can sort each series
 * chronologically.
 */
package app.solar

/**
 * Orders metric points chronologically.
 */
class TimestampComparator : java.util.Comparator<SolarControllerChartPointModel> {
    override fun compare(
        first: SolarControllerChartPointModel,
        second: SolarControllerChartPointModel
    ): Int {
        return compareValues(first.time, second.time)
    }
}
