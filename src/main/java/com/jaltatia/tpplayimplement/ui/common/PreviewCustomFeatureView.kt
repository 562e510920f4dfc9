/*
 * Shows device features, each identified by an integer code, in a vertical list that the user can
 * reorder by dragging and mark as selected or unselected. setData turns codes into FeatureDataBean
 * items holding weight, icon, title and check state. notifyDataSetChanged sorts that shared list
 * by weight before refreshing the adapter, so weight alone decides display order.
 * setCustomFeatureEditStatus switches the adapter between drag mode and display mode; leaving drag
 * mode rebuilds selectedFeatures and renumbers weights so selected items come first. Drags start
 * through onStartDrag, mark the adapter as modified and notify the ItemMovedListener, and measured
 * height is capped at maxHeight.
 */
package com.jaltatia.tpplayimplement.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.dimen as DimenIds
import com.melsaro.ipc.R.styleable as R_styleable
import com.melsaro.ipc.R.drawable as ResIds
import com.melsaro.ipc.R.string as ResourceIdTable
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.util.TPViewUtils
import feature.CustomFeatureAdapter
import feature.FeatureDataBean

/**
 * Device feature customize view.
 */
class PreviewCustomFeatureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), CustomFeatureAdapter.OnStartDragListener {

    /**
     * Handed to the adapter in init; setData clears and refills this same list instead of
     * replacing it, and every reorder sorts it in place.
     */
    private var features = ArrayList<FeatureDataBean>()
    /**
     * Feature codes treated as selected; getFeatureState reads it, and leaving edit mode rebuilds
     * it from items whose check state is 1 or 2.
     */
    var selectedFeatures = ArrayList<Int>()

    /**
     * Set by drag moves and resetFeature; this class never reads it.
     */
    var featureMove: Boolean = false
    /**
     * Set by drag moves, sortFeature and leaving edit mode; while true, setData uses each code's
     * list index as its weight instead of getFeatureOrder.
     */
    var featureCustom: Boolean = false
    var multiSensorMode: Boolean = false
    var lensMaskEnable: Boolean = false
    /**
     * Chooses between the audio-duplex and half-duplex icon and title for feature 4.
     */
    var vad: Boolean = false

    /**
     * Measured height limit in pixels, read from the maxHeight attribute and otherwise defaulting
     * to the second value of getScreenSize minus dp2px(178).
     */
    var maxHeight: Float = 0f
    private var adapter: CustomFeatureAdapter
    private var itemTouchHelper: ItemTouchHelper
    private var itemMovedListener: ItemMovedListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R_styleable.PreviewCustomFeatureView)
        maxHeight = a.getDimension(
            R_styleable.PreviewCustomFeatureView_maxHeight,
            TPScreenUtils.getScreenSize(context)[1].toFloat() - TPScreenUtils.dp2px(178)
        )
        a.recycle()

        // The adapter receives this view as its OnStartDragListener, which is how a drag gets
        // started.
        adapter = CustomFeatureAdapter(context, features, this)
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        itemTouchHelper = ItemTouchHelper(TouchCallback())
        itemTouchHelper.attachToRecyclerView(this)
    }


    /**
     * Allows dragging in all four directions and no swiping, and raises the dragged row's
     * elevation while it is held.
     */
    private inner class TouchCallback : ItemTouchHelper.Callback() {

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val dragFlags =
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, 0)
        }

        /**
         * With long-press drag off, a drag begins only when onStartDrag calls
         * itemTouchHelper.startDrag.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Runs once each time the dragged row passes another, so one drag can mark the data
            // edited and fire onItemMoved several times; returning true tells ItemTouchHelper the
            // swap happened.
            featureMove = true
            featureCustom = true
            setFeatureEdited(true)
            adapter.moveFeature(viewHolder.adapterPosition, target.adapterPosition)
            itemMovedListener?.onItemMoved()
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // At idle the holder is null, so elevation is raised only for an active drag;
            // clearView lowers it again.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder?.let {
                    TPViewUtils.setTranslationZ(
                        it.itemView,
                        it.itemView.resources.getDimensionPixelOffset(DimenIds.dragTranslationZ).toFloat()
                    )
                }
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // Drops the row back to zero elevation once it is released.
            TPViewUtils.setTranslationZ(viewHolder.itemView, 0f)
        }
    }

    override fun onStartDrag(viewHolder: CustomFeatureAdapter.CustomFeatureViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    // Check status while dragging (0, 1, 2) or while displaying (3, 4)
    fun getFeatureState(feature: Int): Int {
        // Example: in drag mode a selected feature 18 gives 2 and a selected feature 5 gives 1;
        // outside drag mode both give 3, and any unselected code gives 4.
        return if (adapter.isDragMode) {
            if (selectedFeatures.contains(feature)) {
                if (feature == 3 || feature == 4 || feature == 18)
                    2
                else
                    1
            } else {
                0
            }
        } else {
            if (selectedFeatures.contains(feature)) {
                3
            } else {
                4
            }
        }
    }

    /**
     * Codes 6 and 19 get different icons but share one title; codes outside 1..29 get 0 instead of
     * a drawable.
     */
    fun getFeatureIcon(feature: Int): Int {
        return when (feature) {
            1 -> ResIds.iconSnapshot
            2 -> ResIds.iconRecord
            3 -> ResIds.iconCloud
            4 -> {
                if (vad) ResIds.iconAudioDuplex else ResIds.iconHalfDuplex
            }
            5 -> ResIds.iconBlueTooth
            6 -> ResIds.iconOriginImage
            7 -> ResIds.iconFourScreen
            8 -> ResIds.iconPanorama180
            9 -> ResIds.iconPanorama360
            10 -> ResIds.iconPanoramaStretching
            11 -> ResIds.iconPanoramaLatitude
            12 -> ResIds.iconCruise
            13 -> ResIds.iconCover
            14 -> ResIds.iconChart
            15 -> ResIds.iconManualAlarm
            16 -> ResIds.iconFocusing
            17 -> ResIds.iconCylinder
            18 -> ResIds.iconMultiSensor
            19 -> ResIds.iconOriginImageAlternate
            20 -> ResIds.iconSplitScreen
            21 -> ResIds.iconAlbum
            22 -> ResIds.iconConvertFirst
            23 -> ResIds.iconConvertSecond
            24 -> ResIds.iconConvertThird
            25 -> ResIds.iconConvertFourth
            26 -> ResIds.iconVideoInfo
            27 -> ResIds.iconCompensation
            28 -> ResIds.iconSuperDefinition
            29 -> ResIds.iconArMode
            else -> 0
        }
    }

    /**
     * Titles and icons are read when setData builds the items, so changing vad, lensMaskEnable or
     * multiSensorMode later only shows after setData runs again.
     */
    fun getFeatureTitle(feature: Int): String {
        return when (feature) {
            1 -> context.resources.getString(ResourceIdTable.previewFeatureSnapshot)
            2 -> context.resources.getString(ResourceIdTable.previewFeatureRecord)
            3 -> context.resources.getString(ResourceIdTable.previewFeatureCloud)
            4 -> if (vad) context.resources.getString(ResourceIdTable.audioDuplex) else context.resources.getString(
                ResourceIdTable.halfDuplex
            )
            5 -> context.resources.getString(ResourceIdTable.blueToothFragmentTitle)
            6, 19 -> context.resources.getString(
                ResourceIdTable.previewFeatureOriginImage
            )
            7 -> context.resources.getString(ResourceIdTable.previewFeatureFourScreen)
            8 -> context.resources.getString(ResourceIdTable.previewFeaturePanorama180)
            9 -> context.resources.getString(
                ResourceIdTable.previewFeaturePanorama360
            )
            10 -> context.resources.getString(ResourceIdTable.previewFeaturePanoramaStretching)
            11 -> context.resources.getString(ResourceIdTable.previewFeaturePanoramaLatitude)
            12 -> context.resources.getString(ResourceIdTable.previewFeatureCruise)
            13 -> if (lensMaskEnable) {
                context.resources.getString(ResourceIdTable.coverOn)
            } else {
                context.resources.getString(ResourceIdTable.coverOff)
            }
            14 -> context.resources.getString(ResourceIdTable.previewFeatureChart)
            15 -> context.resources.getString(ResourceIdTable.previewFeatureManualAlarm)
            16 -> context.resources.getString(ResourceIdTable.previewFeatureFocusing)
            17 -> context.resources.getString(ResourceIdTable.previewFeatureCylinder)
            18 -> if (multiSensorMode) {
                context.resources.getString(ResourceIdTable.sensorSync)
            } else {
                context.resources.getString(ResourceIdTable.playback)
            }
            20 -> context.resources.getString(ResourceIdTable.previewFeatureSplitScreen)
            21 -> context.resources.getString(ResourceIdTable.previewFeatureAlbum)
            22, 23, 24, 25 -> context.resources.getString(
                ResourceIdTable.previewFeatureConvert
            )
            26 -> context.resources.getString(ResourceIdTable.videoInfoMainTitle)
            27 -> context.resources.getString(ResourceIdTable.compensationMainTitle)
            28 -> context.resources.getString(ResourceIdTable.settingSuperDefinition)
            29 -> context.resources.getString(ResourceIdTable.arMode)
            else -> ""
        }
    }

    // Default sort weight of a feature
    fun getFeatureOrder(feature: Int): Int {
        return when (feature) {
            1 -> 9
            2 -> 10
            3 -> 3
            4 -> 5
            5 -> 7
            6, 7, 8, 9, 10, 11, 17, 19, 20 -> 8
            12 -> 4
            13 -> 11
            14 -> 15
            15 -> 14
            16 -> 16
            18 -> 1
            21 -> 12
            22, 23, 24, 25 -> 13
            26 -> 17
            27 -> 18
            29 -> 2
            28 -> 6
            else -> 0
        }
    }

    fun isFeatureModified(): Boolean {
        return adapter.isModified
    }

    /**
     * Restores default weights and re-sorts, but leaves check states and selectedFeatures as they
     * were.
     */
    fun resetFeature() {
        featureMove = true
        features.forEach {
            it.weight = getFeatureOrder(it.feature)
        }
        setFeatureEdited(true)
        notifyDataSetChanged()
    }

    /**
     * Does nothing in drag mode. The comparator recomputes each compared item's check state, so
     * selected items (3) sort before unselected (4). Weights are then renumbered 1..n in that
     * order so the next weight sort keeps it. Example: states [4,3,3] become [3,3,4] with weights
     * 1,2,3.
     */
    fun sortFeature() {
        if (!adapter.isDragMode) {
            if (features.size > 1) {
                features.sortWith { o1, o2 ->
                    o1.checkStatus = getFeatureState(o1.feature)
                    val o1CheckStatus = o1.checkStatus
                    o2.checkStatus = getFeatureState(o2.feature)
                    compareValues(o1CheckStatus, o2.checkStatus)
                }
            }
            features.forEachIndexed { index, featureDataBean ->
                featureDataBean.weight = index + 1
            }
            notifyDataSetChanged()
            this.featureCustom = true
            itemMovedListener?.onItemMoved()
        }
    }

    fun notifyDataSetChanged() {
        // A null item counts as weight 0; every reorder in this class goes through here, so weight
        // order and display order match.
        features.sortWith { o1, o2 -> (o1?.weight ?: 0) - (o2?.weight ?: 0) }
        adapter.notifyDataSetChanged()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // AT_MOST lets a short list shrink to its content while a long one stops at maxHeight and
        // scrolls; the parent's height spec is ignored.
        val expandSpec =
            MeasureSpec.makeMeasureSpec(maxHeight.toInt(), MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, expandSpec)
    }

    fun setItemMovedListener(listener: ItemMovedListener) {
        this.itemMovedListener = listener
    }

    fun setFeatureDragEnable(enable: Boolean) {
        adapter.editMode = enable
    }

    fun setFeatureEdited(edited: Boolean) {
        adapter.isModified = edited
    }

    /**
     * Codes in current list order, which is weight order as of the last notifyDataSetChanged.
     */
    fun getFeatureSort(): ArrayList<Int> {
        val list = ArrayList<Int>()
        features.forEach {
            list.add(it.feature)
        }
        return list
    }

    /**
     * Entering edit mode recomputes states 0, 1 or 2 from selectedFeatures and re-sorts.
     */
    fun setCustomFeatureEditStatus(editable: Boolean) {
        adapter.isDragMode = editable
        if (editable) {
            features.forEach {
                it.checkStatus = getFeatureState(it.feature)
            }
            notifyDataSetChanged()
        } else {
            selectedFeatures.clear()
            // The index runs on across both loops, so selected items get weights 1..k in current
            // order and unselected ones k+1..n. Example: states [0,1,0,2] give weights 3,1,4,2.
            // Items already in state 3 or 4 keep their old weight and are not added back to
            // selectedFeatures.
            var index = 1
            features.forEach {
                if (it.checkStatus == 2 ||
                    it.checkStatus == 1
                ) {
                    selectedFeatures.add(it.feature)
                    it.weight = index++
                    it.checkStatus = 3
                }
            }
            features.forEach {
                if (it.checkStatus == 0) {
                    val weight = index++
                    it.weight = weight
                    it.checkStatus = 4
                }
            }
            notifyDataSetChanged()
            this.featureCustom = true
            itemMovedListener?.onItemMoved()
        }
    }

    /**
     * Returns the live list, so changing it changes what getFeatureState reports.
     */
    fun getFeatureSelected(): ArrayList<Int> {
        return this.selectedFeatures
    }

    /**
     * Set selectedFeatures and drag mode first, because each item's check state is computed here.
     * When featureCustom is true the weight is the first index of the code, so weights start at 0
     * and duplicate codes share a weight.
     */
    fun setData(features: ArrayList<Int>) {
        this.features.clear()
        features.forEach {
            this.features.add(
                FeatureDataBean(
                    it,
                    if (featureCustom) features.indexOf(it) else getFeatureOrder(it),
                    getFeatureIcon(it),
                    getFeatureTitle(it),
                    getFeatureState(it)
                )
            )
        }
        notifyDataSetChanged()
    }

    /**
     * Fired after each drag step, after sortFeature and when edit mode is turned off.
     */
    interface ItemMovedListener {
        fun onItemMoved()
    }

}
