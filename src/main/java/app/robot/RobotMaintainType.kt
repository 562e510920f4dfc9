package app.robot

import com.melsaro.ipc.R

/**
 * The robot's consumables, in the row order of the maintenance page. Beans and screens keep a
 * type as its ordinal (RobotMaintainItemBean.maintainType), so the order here is the stored value.
 * lifeHours is the working time a part lasts before it is due; purchaseId, where a part can be
 * bought, is the shop entry the purchase tap opens.
 */
enum class RobotMaintainType(
    val titleRes: Int,
    val iconRes: Int,
    val imageRes: Int,
    val descriptionRes: Int,
    val lifeHours: Int,
    val purchaseId: String?
) {
    DUST_BOX(R.string.robot_maintain_dust_box, R.drawable.robot_maintain_dust_box_icon,
        R.drawable.robot_maintain_dust_box_image, R.string.robot_maintain_dust_box_description, 0, null),
    HEPA_CLEAN(R.string.robot_maintain_hepa, R.drawable.robot_maintain_hepa_icon,
        R.drawable.robot_maintain_hepa_image, R.string.robot_maintain_hepa_description, 150, "1"),
    SIDE_BRUSH(R.string.robot_maintain_side_brush, R.drawable.robot_maintain_side_brush_icon,
        R.drawable.robot_maintain_side_brush_image, R.string.robot_maintain_side_brush_description, 200, "2"),
    MOP(R.string.robot_maintain_mop, R.drawable.robot_maintain_mop_icon,
        R.drawable.robot_maintain_mop_image, R.string.robot_maintain_mop_description, 80, "3"),
    COD_BAG(R.string.robot_maintain_cod_bag, R.drawable.robot_maintain_cod_bag_icon,
        R.drawable.robot_maintain_cod_bag_image, R.string.robot_maintain_cod_bag_description, 0, "4");

    fun titleRes(): Int = titleRes

    fun iconRes(): Int = iconRes

    fun totalHours(): Int = lifeHours

    /** Looks a type up by its stored ordinal; an unknown value gives DUST_BOX, the beans' default. */
    class Finder {
        fun find(ordinal: Int): RobotMaintainType = fromOrdinal(ordinal)
    }

    companion object {
        val finder = Finder()

        fun fromOrdinal(ordinal: Int): RobotMaintainType = values().getOrElse(ordinal) { DUST_BOX }
    }
}
