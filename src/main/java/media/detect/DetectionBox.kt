/*
 * Wraps a box with its bounding rectangle and area, both computed once at construction, and tests
 * overlap by intersection over union.
 */
package media.detect

import com.jaltatia.media.common.PlayerGLBoxInfo

class DetectionBox(val boxInfo: PlayerGLBoxInfo) {

    val bounds = boundingBox(boxInfo.objPoints)

    val area = bounds.area()

    fun overlaps(otherBox: DetectionBox): Boolean {
        if (!isQuadrilateral(boxInfo.objPoints) || !isQuadrilateral(otherBox.boxInfo.objPoints)) {
            return false
        }
        val leftX = maxOf(this.bounds.left, otherBox.bounds.left)
        val topY = maxOf(this.bounds.top, otherBox.bounds.top)
        val rightX = minOf(this.bounds.right, otherBox.bounds.right)
        val bottomY = minOf(this.bounds.bottom, otherBox.bounds.bottom)
        if (leftX >= rightX || topY >= bottomY) {
            return false
        }
        val overlapArea = Rect2(leftX, topY, rightX, bottomY).area()
        val unionArea = this.area + otherBox.area - overlapArea
        // E.g. a 10×10 box containing an 8×10 one: overlap 80, union 100, ratio 0.8 > 0.7, so they
        // overlap.
        return unionArea > 0 && (overlapArea / unionArea) > OVERLAP_THRESHOLD
    }
}
