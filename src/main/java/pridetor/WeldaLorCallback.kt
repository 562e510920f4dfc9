/*
 * Receives a result code and a bean list; on code 0 it converts the beans to cloud storage events,
 * groups them by hour through the view model and stores the groups in PlaybackDataCache.
 */
package pridetor

import com.jaltatia.filelistplaybackimpl.bean.WeldaLorBean
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import playback.cache.PlaybackDataCache

internal class WeldaLorCallback(
    private val callback: () -> Unit,
    private val viewModel: CloudStoragePlaybackViewModel
) : (Int, ArrayList<WeldaLorBean>) -> Unit {

    override fun invoke(i: Int, weldaLorBeans: ArrayList<WeldaLorBean>) {
        onDoorbellLogs(i, weldaLorBeans)
    }

    fun onDoorbellLogs(i: Int, weldaLorBeans: ArrayList<WeldaLorBean>) {
        if (i == 0) {
            weldaLorBeans.mapTo(ArrayList<CloudStorageEvent>()) { it.toCloudStorageEvent() }.run {
                PlaybackDataCache.setCloudStorageGroupsB(viewModel.groupEventsByHour(this))
            }
        }
        // The callback runs for every code, so a failure leaves the cache unchanged.
        callback.invoke()
    }
}
