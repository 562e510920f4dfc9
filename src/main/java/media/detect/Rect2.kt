/*
 * Axis-aligned rectangle given by its edges, with width-times-height area.
 */
package media.detect

class Rect2(val left: Float, val top: Float, val right: Float, val bottom: Float) {

    fun area(): Float {
        return (this.right - this.left) * (this.bottom - this.top)
    }
}
