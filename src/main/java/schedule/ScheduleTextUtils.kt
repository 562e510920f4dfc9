/*
 * Builds display text for schedule rules and scenes, and offers small list helpers. describeRule
 * splits the start and end strings into seven space-separated fields. It labels the shared weekday
 * field, grouping arbitrary day sets with splitConsecutive, then appends a time window from fields
 * 2 and 1. iconFor maps icon type strings to drawables, and groupNames joins room names.
 */
package schedule

import app.res.ids.AppSession
import com.melsaro.ipc.R.drawable as DrawableRes
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean
import com.jaltatia.tplinkageimplmodule.bean.LinkageRuleListBean
import java.util.Collections

fun weekdayText(day: Int): String {
    return weekdayName(day)
}

/**
 * Strings "0" to "15" each pick their own drawable; any other string falls back to the "15" icon.
 */
fun iconFor(iconType: String): Int {
    return when (iconType) {
        "0" -> DrawableRes.iconType0
        "1" -> DrawableRes.iconType1
        "2" -> DrawableRes.iconType2
        "3" -> DrawableRes.iconType3
        "4" -> DrawableRes.iconType4
        "5" -> DrawableRes.iconType5
        "6" -> DrawableRes.iconType6
        "7" -> DrawableRes.iconType7
        "8" -> DrawableRes.iconType8
        "9" -> DrawableRes.iconType9
        "10" -> DrawableRes.iconType10
        "11" -> DrawableRes.iconType11
        "12" -> DrawableRes.iconType12
        "13" -> DrawableRes.iconType13
        "14" -> DrawableRes.iconType14
        "15" -> DrawableRes.iconType15
        else -> DrawableRes.iconType15
    }
}

fun describeRule(rule: LinkageRuleListBean): String {
    val start = rule.effectiveTimeStart.split(" ")
    val end = rule.effectiveTimeEnd.split(" ")
    // Returns an empty string unless both strings have seven fields with the same weekday field.
    if (start.size != 7 || end.size != 7 || start[5] != end[5]) {
        return ""
    }
    val output = StringBuilder()
    val weeks = start[5].split(",").sorted().toMutableList()
    // "*" means every day; if both times are 00:00, the fixed all-day text is returned alone.
    if (start[5] == "*") {
        if (start[1].toIntOrNull() == 0 && start[2].toIntOrNull() == 0 &&
            end[1].toIntOrNull() == 0 && end[2].toIntOrNull() == 0) {
            return "全天"
        } else {
            output.append("每天")
        }
    } else if (weeks.size == 2 && weeks.containsAll(listOf("6", "7"))) {
        output.append("每周末")
    } else if (weeks.size == 5 && weeks.containsAll(listOf("1", "2", "3", "4", "5"))) {
        output.append("每个工作日")
    } else {
        // Days become runs of consecutive numbers, and non-numeric days become 0, which
        // weekdayName renders as empty. Runs of three or more print as first~last: "1,2,3,5,6"
        // gives 周一~周三 and 周五、周六.
        val continuous = splitConsecutive(weeks.map { it.toIntOrNull() ?: 0 }.sorted(), 1)
            .map {
                if (it.size > 2) {
                    "${weekdayName(it.first())}~${weekdayName(it.last())}"
                } else {
                    it.joinToString("、") { day -> weekdayText(day) }
                }
            }
        output.append("每").append(continuous.joinToString("、"))
    }
    // Padded field 2 then field 1 form an HHMM number that orders times: "8" and "30" give 830.
    val startMinutes = (start[2].padStart(2, '0') + start[1].padStart(2, '0')).toIntOrNull()
    val endMinutes = (end[2].padStart(2, '0') + end[1].padStart(2, '0')).toIntOrNull()
    if (startMinutes != null && endMinutes != null) {
        output.append("，")
        if (startMinutes == 0 && endMinutes == 0) {
            output.append("全天")
        } else {
            output.append(start[2].padStart(2, '0')).append(":").append(start[1].padStart(2, '0'))
                .append("-").append(end[2].padStart(2, '0')).append(":").append(end[1].padStart(2, '0'))
            // A start at or after the end marks the window as ending the next day; for
            // 22:00-06:00, 2200 is compared with 600.
            if (startMinutes >= endMinutes) {
                output.append("(次日)")
            }
        }
    }
    return output.toString()
}

fun weekdayName(day: Int): String {
    return when (day) {
        1 -> "周一"
        2 -> "周二"
        3 -> "周三"
        4 -> "周四"
        5 -> "周五"
        6 -> "周六"
        7 -> "周日"
        else -> ""
    }
}

fun groupNames(scene: LinkageSceneListBean): String {
    val groups = AppSession.getInstance().getGroupList()
    // Rooms are taken by orderInRoom descending; a room with no group of the same id is dropped.
    val names = scene.sceneRoomOrder
        .sortedByDescending { it.orderInRoom }
        .mapNotNull { order ->
            groups.firstOrNull { it.id == order.roomId }?.name
        }
    return names.joinToString("、")
}

fun splitConsecutive(values: List<Int>, expectedDistance: Int): List<List<Int>> {
    val output = mutableListOf<List<Int>>()
    var start = 0
    // The loop runs to values.size so the last run is flushed, and empty input gives an empty
    // list. For example, [1, 2, 4] gives [[1, 2], [4]] as subList views.
    for (index in 1..values.size) {
        if (index == values.size || values[index] - values[index - 1] != expectedDistance) {
            output.add(values.subList(start, index))
            start = index
        }
    }
    return output
}

fun <T> moveItem(list: MutableList<T>, fromIndex: Int, toIndex: Int) {
    // Adjacent swaps shift the items in between: [a, b, c, d] from 0 to 2 gives [b, c, a, d];
    // equal indexes do nothing.
    if (fromIndex < toIndex) {
        for (i in fromIndex until toIndex) {
            Collections.swap(list, i, i + 1)
        }
    } else if (fromIndex > toIndex) {
        for (i in fromIndex downTo toIndex + 1) {
            Collections.swap(list, i, i - 1)
        }
    }
}

fun inRange(left: Int, right: Int, minValue: Int, maxValue: Int): Boolean {
    // Both bounds are inclusive, and both values must lie within them.
    return (minValue <= left && left <= maxValue) && (minValue <= right && right <= maxValue)
}
