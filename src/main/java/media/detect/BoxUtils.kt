/*
 * Helpers for overlay boxes and smart data: suppression keeps the largest box of each overlapping
 * group, rectangle checks gate the bounding-box math, and fresh cached smart data fills in missing
 * algorithms.
 */
@file:JvmName("BoxUtils")

package media.detect

import com.jaltatia.media.common.GLPoint
import com.jaltatia.media.common.PlayerGLBoxInfo
import com.jaltatia.media.common.SmartData

const val ALLOWED_DELAY_PERIOD = 3

const val ALLOWED_DELAY_PERIOD_FOR_DETECTION_REGION = 6

const val OVERLAP_THRESHOLD = 0.7f

/**
 * Boxes are visited largest first, and each one still in the graph is kept and removes its
 * overlapping neighbours. E.g. areas 100 and 80 at IoU 0.8 leave only the 100 box.
 */
fun suppressOverlaps(boxInfos: ArrayList<PlayerGLBoxInfo>) : ArrayList<PlayerGLBoxInfo> {
    val des = boxInfos.map {
        DetectionBox(it)
    }.sortedByDescending { it.area }
    val graph = BoxGraph(des.toMutableSet())
    for (i in 0 until des.size - 1) {
        for (j in i + 1 until des.size) {
            if (des[i].overlaps(des[j])) {
                graph.addEdge(des[i] to des[j])
            }
        }
    }

    val result = arrayListOf<PlayerGLBoxInfo>()
    for (i in des) {
        if (!graph.nodes.contains(i)) {
            continue
        }
        graph.propagateBorderColor(i)
        graph.removeNode(i)
        result.add(i.boxInfo)
    }

    return result
}

/**
 * Non-rectangular input gives an all-zero rectangle with area 0.
 */
fun boundingBox(points: ArrayList<GLPoint>): Rect2 {
    if (!isQuadrilateral(points)) {
        return Rect2(0f, 0f, 0f, 0f)
    }
    var minX = Float.MAX_VALUE
    var minY = Float.MAX_VALUE
    var maxX = -Float.MAX_VALUE
    var maxY = -Float.MAX_VALUE
    for (point in points) {
        if (point.x < minX) {
            minX = point.x
        }
        if (point.y < minY) {
            minY = point.y
        }
        if (point.x > maxX) {
            maxX = point.x
        }
        if (point.y > maxY) {
            maxY = point.y
        }
    }
    return Rect2(minX, minY, maxX, maxY)
}

fun mergeCachedSmartData(
    pts: Long,
    currentSmartDataList: ArrayList<SmartData>,
    cachedSmartDataList: MutableList<SmartData>
) {
    // Cached entries are kept only if recent, grouped by algoID, with null attributes counted as
    // 0.
    val freshData = cachedSmartDataList.filter { smartData ->
        isRecent(smartData, pts)
    }.groupBy { smartData ->
        smartData.timeSpaceAttr?.algoID ?: 0
    }

    // A cached group is added whole, in place, only when no current entry has that algoID.
    for (algoID in freshData.keys) {
        if (!currentSmartDataList.any {
                it.timeSpaceAttr?.algoID == algoID
            }) {
            currentSmartDataList.addAll(freshData[algoID]!!)
        }
    }
}

/**
 * True only for four distinct points with exactly two x and two y values, which are the corners of
 * an axis-aligned rectangle.
 */
fun isQuadrilateral(points: ArrayList<GLPoint>): Boolean {
    if (points.size != 4 || points.toSet().size != 4) {
        return false
    }
    val xValues = mutableSetOf<Float>()
    val yValues = mutableSetOf<Float>()
    for (point in points) {
        xValues.add(point.x)
        yValues.add(point.y)
    }
    return xValues.size == 2 && yValues.size == 2
}

fun isRecent(data: SmartData, pts: Long): Boolean {
    // Detection-region data gets the longer allowed lag, and the comparison is strict.
    return pts - data.pts < if (data.isDetectionRegion()) {
        ALLOWED_DELAY_PERIOD_FOR_DETECTION_REGION
    } else {
        ALLOWED_DELAY_PERIOD
    } * (data.timeScale / 10)
}
