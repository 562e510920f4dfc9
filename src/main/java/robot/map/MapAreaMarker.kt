/*
 * Keeps one map area's floating tag view in step with the area's name, center, ordering and status
 * flags. Centers are given in map coordinates and mapped through mapMatrix to get the tag's
 * on-screen position. refreshTags repeats that mapping each time it runs. The boolean setters
 * store their flag and call refreshTags only when the value changes. refreshTags turns the flags
 * and the selection state into badge flags on the tag view.
 */
package robot.map

import android.content.Context
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.text.TextPaint
import android.text.TextUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapAreaTagView

class MapAreaMarker(context: Context, mapMatrix: Matrix, val areaInfoBean: RobotMapAreaInfoBean) {
    /**
     * Holds the caller's Matrix object itself, not a copy, so changes made to it elsewhere apply
     * to later mapPoints calls.
     */
    private val mapMatrix: Matrix
    private var areaListener: MapAreaMarker.AreaListener? = null
    private var customListener: MapAreaMarker.AreaCustomListener? = null
    private var textWidth = 0f
    private var maxTextWidth = 0f
    private var highlighted = false
    private var marked = false
    private var active = false
    private var editable = false
    private var removable = false
    private var hasOrder = false
    private var useOrderNumber = false
    private var number = -1
    private var orderNumber = -1
    val tagView: RobotMapAreaTagView
    /**
     * Last center in map coordinates; mappedCenter holds the result after mapping through
     * mapMatrix.
     */
    private var point = floatArrayOf(0f, 0f)
    private val mappedCenter = floatArrayOf(0f, 0f)
    private val textPaint = Paint(4)
    private var areaName = ""
    private var selectStatus = MapAreaMarker.SelectStatus.DEFAULT
    init {
        tagView = RobotMapAreaTagView(context)
        this.mapMatrix = mapMatrix

        // initPaint must run before initSize because the label is measured with the paint's text
        // size, and initSize sets maxTextWidth before updateLabel reads it.
        initPaint()
        initSize()

        refreshTags()
    }

    fun setAreaListener(listener: MapAreaMarker.AreaListener) {
        this.areaListener = listener
    }

    fun setCustomListener(customListener: MapAreaMarker.AreaCustomListener) {
        this.customListener = customListener
    }

    fun setCenterPoint(point: PointF?) {
        if (point != null) {
            this.point[0] = point.x
            this.point[1] = point.y
            mapMatrix.mapPoints(mappedCenter, this.point)
            tagView.setCenter(mappedCenter)
            tagView.setShouldShow(true)
        } else {
            // A null point only hides the tag; the previous center stays stored and is still
            // re-mapped by refreshTags.
            tagView.setShouldShow(false)
        }
    }

    val mappedPoint: FloatArray
        get() {
            // Returns a copy so callers cannot change mappedCenter, which is reused by every
            // mapping.
            return mappedCenter.copyOf()
        }

    fun initPaint() {
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = TPScreenUtils.dp2px(10).toFloat()
    }

    fun initSize() {
        maxTextWidth = TPScreenUtils.dp2px(108).toFloat()
        updateLabel()
        tagView.setTagTxt(areaName)
    }

    fun updateLabel() {
        // A name wider than maxTextWidth (108 dp) is shortened to fit and ends with an ellipsis;
        // textWidth is then measured on the shortened text.
        areaName = if ((textPaint.measureText(areaInfoBean.areaName) > maxTextWidth))
            TextUtils.ellipsize(areaInfoBean.areaName, TextPaint(textPaint), maxTextWidth, TextUtils.TruncateAt.END).toString()
        else areaInfoBean.areaName
        textWidth = textPaint.measureText(areaName)
    }

    fun refresh() {
        refreshTags()
    }

    // Shows or hides each badge of the tag view by its status flag
    fun refreshTags() {
        // The highlight badge shows only while the area is highlighted and selected. An active
        // area sets flag 1 when selected and flag 2 in DEFAULT or UNSELECT, so exactly one of the
        // two is set while it is active.
        tagView.updateFlag(
            8,
            highlighted && selectStatus == MapAreaMarker.SelectStatus.SELECT
        )
        tagView.updateFlag(16, marked)
        tagView.updateFlag(
            1,
            active && selectStatus == MapAreaMarker.SelectStatus.SELECT
        )
        tagView.updateFlag(
            2,
            active && selectStatus != MapAreaMarker.SelectStatus.SELECT
        )
        // The remove and order badges appear only in editable mode.
        tagView.updateFlag(4, removable && editable)
        tagView.updateFlag(32, hasOrder && editable)
        tagView.refresh()
        mapMatrix.mapPoints(mappedCenter, point)
        tagView.setCenter(mappedCenter)
    }

    fun setOrderNumber(orderNumber: Int) {
        // The order number is stored one-based: index 0 shows 1, and -1 gives 0 with hasOrder
        // false, which clears the order badge flag.
        this.orderNumber = orderNumber + 1
        val has = orderNumber > -1
        if (hasOrder != has) {
            hasOrder = has
            refreshTags()
        }
        tagView.setOrderNumber(this.orderNumber)
    }

    fun setUseOrderNumber(useOrderNumber: Boolean) {
        this.useOrderNumber = useOrderNumber
    }

    fun setIndex(index: Int) {
        // With useOrderNumber set, the index becomes the order number; otherwise it is shown as a
        // one-based plain number, so index 2 shows 3.
        if (useOrderNumber) {
            this.setOrderNumber(index)
        } else {
            number = index + 1
            tagView.setNumber(number)
        }
    }

    fun notifyListeners() {
        // The area listener is called before the custom listener, and each is called only when it
        // is set.
        if (areaListener != null) {
            areaListener!!.onAreaChanged(this)
        }
        if (customListener != null) {
            customListener!!.onCustomAreaChanged(this)
        }
    }

    fun setSelectStatus(selectStatus: MapAreaMarker.SelectStatus) {
        // Unlike the boolean setters, this refreshes even when the status is unchanged.
        this.selectStatus = selectStatus
        refreshTags()
    }

    fun setHighlighted(highlighted: Boolean) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted
            refreshTags()
        }
    }

    fun setEditable(editable: Boolean) {
        if (this.editable != editable) {
            this.editable = editable
            refreshTags()
        }
    }

    fun setRemovable(removable: Boolean) {
        if (this.removable != removable) {
            this.removable = removable
            refreshTags()
        }
    }

    fun setActive(active: Boolean) {
        if (this.active != active) {
            this.active = active
            refreshTags()
        }
    }

    fun setMarked(marked: Boolean) {
        if (this.marked != marked) {
            this.marked = marked
            refreshTags()
        }
    }

    fun setPreferenceLayout(left: Int, top: Int, right: Int, bottom: Int) {
        tagView.setPreferences(left, top, right, bottom)
    }

    fun setCleanMode(cleanMode: Int) {
        tagView.setPreferenceCleanMode(cleanMode)
    }

    fun setCleanTimes(cleanTimes: Int) {
        tagView.setPreferenceCleanTimes(cleanTimes)
    }

    fun setSuction(suction: Int) {
        tagView.setPreferenceSuction(suction)
    }

    fun setWaterYield(waterYield: Int) {
        tagView.setPreferenceWaterYield(waterYield)
    }

    fun clearIndex() {
        // An index of -1 becomes 0 in either mode, and in order mode it also clears hasOrder.
        this.setIndex(-1)
    }

    fun clearAreaListener() {
        areaListener = null
    }

    companion object

    fun interface AreaListener {
        fun onAreaChanged(mapRoomLabel: MapAreaMarker?)
    }

    interface AreaCustomListener {
        fun onCustomAreaChanged(mapRoomLabel: MapAreaMarker?)
    }

    enum class SelectStatus {
        DEFAULT,
        SELECT,
        UNSELECT
    }
}
