/*
 * Loads time zones from a bundled JSON asset into a process-wide list grouped by GMT offset.
 * loadTimeZones reads and parses the file on the IO dispatcher and stores the grouped result in
 * timeZones. It then reports 0 on success or -1 through the callback on the main thread.
 */
package app.audio

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpdevicesettingimplmodule.bean.TimeZoneBean
import com.jaltatia.tpdevicesettingimplmodule.bean.TimeZoneListBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object TimeZoneRepository {
    var timeZones = arrayListOf<TimeZoneListBean>()

    fun clearTimeZones() {
        timeZones.clear()
    }

    fun hasTimeZones() = timeZones.isNotEmpty()

    fun loadTimeZones(scope: CoroutineScope, callback: (Int) -> Unit) {
        scope.launch(Dispatchers.IO) {
            val fileString = StringUtils.getAssetsToString(
                BaseApplication.getInstance().applicationContext,
                "time_zones${File.separator}time_zones.json"
            )
            val timeZoneBeans = if (!TextUtils.isEmpty(fileString)) {
                TPGson.fromJson<ArrayList<TimeZoneBean>>(
                    fileString,
                    object : TypeToken<ArrayList<TimeZoneBean>>() {}.type
                )
            } else {
                null
            }
            // A null parse result, including the case of an empty file, reports -1 and leaves
            // timeZones as it was.
            if (timeZoneBeans != null) {
                timeZones = groupByGmt(timeZoneBeans)
                withContext(Dispatchers.Main) {
                    callback(0)
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback(-1)
                }
            }
        }
    }

    /**
     * A LinkedHashMap keeps offsets in the order they first appear, and each offset keeps at most
     * five cities, so a sixth city with the same gmt is dropped. Each entry then becomes a
     * TimeZoneListBean holding its cities and offset.
     */
    private fun groupByGmt(list: ArrayList<TimeZoneBean>): ArrayList<TimeZoneListBean> {
        val map = LinkedHashMap<String, ArrayList<String>>()
        for (timeZoneBean in list) {
            val key = timeZoneBean.gmt
            val value = map[key]
            if (value != null) {
                if (value.size < 5) {
                    value.add(timeZoneBean.city)
                    map[key] = value
                }
            } else {
                map[key] = arrayListOf(timeZoneBean.city)
            }
        }
        val groupedList = arrayListOf<TimeZoneListBean>()
        map.entries.forEach { groupedList.add(TimeZoneListBean(it.value, it.key)) }
        return groupedList
    }
}
