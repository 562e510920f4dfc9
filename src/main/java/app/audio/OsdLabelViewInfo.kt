/*
 * Holds one on-screen display label's type, text, position and optional custom index.
 */
package app.audio

data class OsdLabelViewInfo(
    var labelType: Int = 4,
    var labelStr: String = "",
    /** x坐标  */
    var xCoordinate: Int = 0,
    /** y坐标 */
    var yCoordinate: Int = 0,
    var customLabelIndex: Int? = null
)
