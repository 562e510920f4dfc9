/*
 * Maps obstacle codes to the icon, selected-icon and label resources used to show each obstacle
 * type, with a catch-all OBSTACLE entry for codes that match no other type.
 */
package robot.map

import com.melsaro.ipc.R.drawable as DrawableIds
import com.melsaro.ipc.R.string as ResourceIds

/**
 * code is the number that fromCode matches; the other three fields are drawable ids for the normal
 * and selected icons and a string id for the label.
 */
enum class ObstacleType(val code: Int, val iconRes: Int, val selectedIconRes: Int, val labelRes: Int) {
    TOWEL(1, DrawableIds.towel_icon, DrawableIds.towel_selected_icon, ResourceIds.towelLabel),
    ELECTRIC_FAN_BASE(2, DrawableIds.electric_fan_base_icon, DrawableIds.electric_fan_base_selected_icon, ResourceIds.electricFanBaseLabel),
    WIRE(3, DrawableIds.wire_icon, DrawableIds.wire_selected_icon, ResourceIds.wireLabel),
    WEIGHT_SCALE(4, DrawableIds.weight_scale_icon, DrawableIds.weight_scale_selected_icon, ResourceIds.weightScaleLabel),
    POWER_STRIP(5, DrawableIds.power_strip_icon, DrawableIds.power_strip_selected_icon, ResourceIds.powerStripLabel),
    SHOES(6, DrawableIds.shoes_icon, DrawableIds.shoes_selected_icon, ResourceIds.shoesLabel),
    CLOTHES(7, DrawableIds.clothes_icon, DrawableIds.clothes_selected_icon, ResourceIds.clothesLabel),
    PUPU(8, DrawableIds.pupu_icon, DrawableIds.pupu_selected_icon, ResourceIds.pupuLabel),
    SOCKS(9, DrawableIds.socks_icon, DrawableIds.socks_selected_icon, ResourceIds.socksLabel),
    PACKAGE(10, DrawableIds.package_icon, DrawableIds.package_selected_icon, ResourceIds.packageLabel),
    BAG(11, DrawableIds.bag_icon, DrawableIds.bag_selected_icon, ResourceIds.bagLabel),
    BALL(12, DrawableIds.ball_icon, DrawableIds.ball_selected_icon, ResourceIds.ballLabel),
    BOX(13, DrawableIds.box_icon, DrawableIds.box_selected_icon, ResourceIds.boxLabel),
    BROOM(14, DrawableIds.broom_icon, DrawableIds.broom_selected_icon, ResourceIds.broomLabel),
    WHEEL(15, DrawableIds.wheel_icon, DrawableIds.wheel_selected_icon, ResourceIds.wheelLabel),
    DUSTPAN(16, DrawableIds.dustpan_icon, DrawableIds.dustpan_selected_icon, ResourceIds.dustpanLabel),
    MOP(17, DrawableIds.mop_icon, DrawableIds.mop_selected_icon, ResourceIds.mopLabel),
    LOW_STOOL(18, DrawableIds.low_stool_icon, DrawableIds.low_stool_selected_icon, ResourceIds.lowStoolLabel),
    UMBRELLA(19, DrawableIds.umbrella_icon, DrawableIds.umbrella_selected_icon, ResourceIds.umbrellaLabel),
    /**
     * OBSTACLE has code 255, and fromCode also returns it for any code not listed, such as 0 or
     * 20.
     */
    OBSTACLE(255, DrawableIds.obstacle_icon, DrawableIds.obstacle_selected_icon, ResourceIds.obstacleLabel);

    companion object {
        // Unknown codes fall back to the generic obstacle
        fun fromCode(code: Int): ObstacleType {
            // A linear scan in declaration order returns the first constant whose code equals the
            // input; since the codes are distinct, each of 1 to 19 and 255 finds its own type.
            val values: Array<ObstacleType> = ObstacleType.values()
            for (type in values) {
                if (type.code == code) return type
            }
            return OBSTACLE
        }
    }
}
