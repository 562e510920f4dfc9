/*
 * Rebuilds its children as one ImageView per preview, stacked in a vertical ConstraintSet chain.
 * Every view gets the same height: this layout's height, less the gaps, divided by the summed
 * height-width ratios. Each view's width follows its device's display ratio. Images load from each
 * URL, optionally through an indexed thumbnail task.
 */
package com.jaltatia.tpplayimplement.ui.common

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat

import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.util.TPViewUtils

import me.DeviceInfo2

import app.motor.ServiceLocator

class MultiSensorSnapshotRecordPreviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun layoutPreviews(
        needGenerateThumb: Boolean,
        previewInfoList: ArrayList<Pair<String?, DeviceInfo2>>,
        marginBetweenPreviewDp: Int?
    ) {
        // 移除所有View
        removeAllViews()

        // 用于添加约束
        val ivList = ArrayList<ImageView>(previewInfoList.size)
        val constraintSet = ConstraintSet()

        // 所有预览窗的比例和
        var sumRatio = 0.0
        // Example: two previews of ratio 0.5625 sum to 1.125, and a 900 px height less one 30 px
        // gap gives 870 / 1.125 = 773 px. A zero sum gives height 0.
        previewInfoList.forEach { sumRatio += it.second.playerHeightWidthRatio }

        // 预览窗高
        val previewHeight =
            if (sumRatio > 0) {
                // layoutParams.height must be an explicit pixel size; MATCH_PARENT and
                // WRAP_CONTENT are negative and coerce to 0.
                val minusHeight =
                    marginBetweenPreviewDp?.let {
                        TPScreenUtils.dp2px(
                            it
                        ) * (previewInfoList.size - 1).coerceAtLeast(0)
                    } ?: 0
                ((layoutParams.height - minusHeight).coerceAtLeast(0) / sumRatio).toInt()
            } else 0

        // 复制约束
        constraintSet.clone(this)

        // 动态添加view
        previewInfoList.forEachIndexed { index, pair ->
            val fullUrl = pair.first
            val devInfo = pair.second

            val iv = ImageView(context).also {
                TPViewUtils.setScaleType(it, ImageView.ScaleType.FIT_XY)
                // A generated id is needed because ConstraintSet addresses views only by id.
                it.id = ViewCompat.generateViewId()
                // 高度
                constraintSet.constrainHeight(it.id, previewHeight)
                // 宽度
                constraintSet.constrainWidth(it.id, 0)
                // 宽高比
                constraintSet.setDimensionRatio(it.id, devInfo.screenDisplayRatioStr)
            }
            // A null or empty URL still adds a blank view, so the chain keeps its slot.
            if (!TextUtils.isEmpty(fullUrl)) {
                if (needGenerateThumb) {
                    TPImageLoaderUtil.getInstance().loadDefinedImg(context, fullUrl, iv,
                        ServiceLocator.albumService.getAlbumThumbGenerateTask(
                            index
                        ), null
                    )
                } else {
                    TPImageLoaderUtil.getInstance().loadImg(context, fullUrl, iv, null)
                }
            }

            ivList.add(iv)
            addView(
                iv
            )
        }

        // 添加约束
        ivList.forEachIndexed { idx, iv ->
            // 左右约束
            constraintSet.connect(iv.id, 1, 0, 1)
            // With the left link above, 1 to 4 are ConstraintSet LEFT, RIGHT, TOP and BOTTOM, and
            // 0 is the parent, so each view spans the full width.
            constraintSet.connect(iv.id, 2, 0, 2)

            // 顶约束
            if (idx == 0) {
                // 首个
                constraintSet.connect(iv.id, 3, 0, 3)
                // Chain style 1 is spread-inside, set on the head of the chain formed by the
                // mutual top and bottom links.
                constraintSet.setVerticalChainStyle(iv.id, 1)
            } else {
                constraintSet.connect(iv.id, 3, ivList[idx - 1].id, 4)
            }

            // 底约束
            if (idx == ivList.size - 1) {
                constraintSet.connect(iv.id, 4, 0, 4)
            } else {
                constraintSet.connect(iv.id, 4, ivList[idx + 1].id, 3)
            }
        }
        // Applied only after every view is added, since applyTo constrains the children it finds
        // by id.
        constraintSet.applyTo(this)
    }

}
