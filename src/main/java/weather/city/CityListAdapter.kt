/*
 * Lays out grouped cities as a flat list in which each group contributes one title row followed by
 * its cities, and maps between flat positions and group and city indices. Positions are worked out
 * from group sizes alone: group g's title sits at g plus the number of cities in earlier groups.
 * Binding turns a position into a Point and reads the city or the group title from groupInfos;
 * tapping a city passes its cityId to the listener.
 */
package weather.city

import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.jaltatia.tpdevicesettingimplmodule.bean.CityGroupBean
import com.jaltatia.tpdevicesettingimplmodule.bean.WeatherCityBean
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPViewUtils

class CityListAdapter(
    private val groupInfos: List<CityGroupBean>,
    private val listener: OnCityClickListener
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    fun interface OnCityClickListener {
        fun onCityClick(cityId: String)
    }

    // 计算某个分组内城市的列表位置（每个分组前有一个组头）
    fun groupStartPosition(groupIndex: Int, cityIndex: Int): Int =
        groupIndex + countCitiesBefore(groupIndex, cityIndex) + 1

    // 统计当前分组之前的总城市数量，并在 offset 的基础上累加
    fun countCitiesBefore(groupIndex: Int, offset: Int): Int {
        // Adds the sizes of groups 0 to groupIndex-1 to offset; a missing group or a null list
        // counts as 0. With sizes [3,2], countCitiesBefore(1,0) is 3, so groupStartPosition(1,0)
        // is 1+3+1=5, the row right after group 1's title at 4.
        return offset + (0 until groupIndex)
            .sumOf { groupInfos.getOrNull(it)?.cityInfos?.size ?: 0 }
    }

    // 获取总城市数量
    private fun getTotalCityCount(): Int {
        return groupInfos.sumOf { it.cityInfos?.size ?: 0 }
    }

    // 根据 position 反推所在 group 和 city
    fun getPointForPosition(position: Int): Point {
        // The group found here is only a starting point; the loop below walks down to the group
        // whose first city row is at or before position.
        val groupCityIndices = findGroupAndCityIndex(position)
        val group = groupCityIndices[0]

        // Trace with sizes [3,2] and position 6: p=1 gives first city row 5, which is at most 6,
        // so the result is Point(1,1).
        for (p in group downTo 0) {
            val firstCityPosition = groupStartPosition(p, 0)
            if (firstCityPosition <= position) {
                return Point(p, position - firstCityPosition)
            }
        }
        // Reached when no group starts at or before position, e.g. position 0, which is group 0's
        // title.
        throw IllegalStateException(
            "Could not find related position " + position + " total num " + getTotalCityCount()
        )
    }

    override fun getCount(): Int {
        // One title row per group plus every city, so sizes [3,2] give 7.
        return getTotalCityCount() + groupInfos.size
    }

    override fun getViewType(position: Int): Int {
        // 1 marks a title row and 2 a city row, matching the cases in onCreateCustomizeViewHolder.
        return if (isHeaderPosition(position)) 1 else 2
    }

    // 遍历所有分组，返回分组索引和城市索引
    private fun findGroupAndCityIndex(position: Int): IntArray {
        var groupTemp = 0
        var cityTemp = 0
        var tempPosition = 0

        // Runs through every group without stopping early; callers then refine the group by
        // walking downward.
        for ((i, group) in groupInfos.withIndex()) {
            tempPosition += group.cityInfos.size
            if (tempPosition > position) {
                cityTemp = group.cityInfos.size - (tempPosition - position)
            }
            groupTemp = i
        }

        return intArrayOf(groupTemp, cityTemp)
    }

    // 判断当前 position 是否是组头
    fun isHeaderPosition(position: Int): Boolean {
        var adjusted = position
        // Shifts the position back by one when the adapter has header views.
        if (headerCount > 0) {
            adjusted--
        }
        val total = getTotalCityCount()
        var group = if (adjusted >= total) {
            groupInfos.size - 1
        } else {
            findGroupAndCityIndex(adjusted)[0]
        }
        // Steps down until the group's title row is at or before adjusted; the position is a title
        // only if it equals that row, e.g. 4 with sizes [3,2].
        while (group >= 0) {
            val nextPosition = group + countCitiesBefore(group, 0)
            if (nextPosition <= adjusted) {
                break
            }
            group--
        }
        return group + countCitiesBefore(group, 0) == adjusted
    }

    // 城市项 ViewHolder
    class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(IdRes.setting_city_name_tv)
    }

    // 标题 ViewHolder
    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(IdRes.setting_city_title_tv)
    }

    override fun onBindCustomizeViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CityViewHolder) {
            val point = getPointForPosition(position)
            val groupIndex = point.x
            val cityIndex = point.y

            val groupBean = groupInfos.getOrNull(groupIndex)
            val city = groupBean?.cityInfos?.getOrNull(cityIndex)
            if (groupBean != null && city != null) {
                TPViewUtils.setText(holder.nameView, city.country)
                holder.itemView.setOnClickListener {
                    listener.onCityClick(city.cityId)
                }
            }
        } else if (holder is TitleViewHolder) {
            // A title row is followed by its group's first city, so position+1 resolves to that
            // group; e.g. the title at 4 gives Point(1,0).
            val point = getPointForPosition(position + 1)
            TPViewUtils.setText(holder.titleView, groupInfos.getOrNull(point.x)?.index)
        }
    }

    override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            1 -> {
                val v1 = inflater.inflate(LayoutRes.city_title_item, parent, false)
                return TitleViewHolder(v1)
            }

            2 -> {
                val v2 = inflater.inflate(LayoutRes.city_content_item, parent, false)
                return CityViewHolder(v2)
            }

            else -> throw IllegalStateException("Unknown type")
        }
    }

    // 数据位置对应的列表行（排在头部视图之后）
    fun getAdapterPosition(position: Int): Int = position + headerCount
}
