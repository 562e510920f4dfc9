/*
 * Declares one callback with no arguments for a finished job.
 */
package callbacks

interface JobListener {
    fun onJobFinished()
}
