package robot.map

import app.res3.DrawableIds
import app.res3.ResourceIds

/**
 * Maps a numeric obstacle code to its icon, selected icon and label resources. Codes 1 to 19 are
 * specific kinds, and 255 is the generic OBSTACLE. Codes must stay unique, because fromCode
 * returns the first match in declaration order.
 */
enum class ObstacleType(val code: Int, val iconRes: Int, val selectedIconRes: Int, val labelRes: Int) {
    TOWEL(1, DrawableIds.towelIcon, DrawableIds.towelSelectedIcon, ResourceIds.towelLabel),
    ELECTRIC_FAN_BASE(2, DrawableIds.electricFanBaseIcon, DrawableIds.electricFanBaseSelectedIcon, ResourceIds.electricFanBaseLabel),
    WIRE(3, DrawableIds.wireIcon, DrawableIds.wireSelectedIcon, ResourceIds.wireLabel),
    WEIGHT_SCALE(4, DrawableIds.weightScaleIcon, DrawableIds.weightScaleSelectedIcon, ResourceIds.weightScaleLabel),
    POWER_STRIP(5, DrawableIds.powerStripIcon, DrawableIds.powerStripSelectedIcon, ResourceIds.powerStripLabel),
    SHOES(6, DrawableIds.shoesIcon, DrawableIds.shoesSelectedIcon, ResourceIds.shoesLabel),
    CLOTHES(7, DrawableIds.clothesIcon, DrawableIds.clothesSelectedIcon, ResourceIds.clothesLabel),
    PUPU(8, DrawableIds.pupuIcon, DrawableIds.pupuSelectedIcon, ResourceIds.pupuLabel),
    SOCKS(9, DrawableIds.socksIcon, DrawableIds.socksSelectedIcon, ResourceIds.socksLabel),
    PACKAGE(10, DrawableIds.packageIcon, DrawableIds.packageSelectedIcon, ResourceIds.packageLabel),
    BAG(11, DrawableIds.bagIcon, DrawableIds.bagSelectedIcon, ResourceIds.bagLabel),
    BALL(12, DrawableIds.ballIcon, DrawableIds.ballSelectedIcon, ResourceIds.ballLabel),
    BOX(13, DrawableIds.boxIcon, DrawableIds.boxSelectedIcon, ResourceIds.boxLabel),
    BROOM(14, DrawableIds.broomIcon, DrawableIds.broomSelectedIcon, ResourceIds.broomLabel),
    WHEEL(15, DrawableIds.wheelIcon, DrawableIds.wheelSelectedIcon, ResourceIds.wheelLabel),
    DUSTPAN(16, DrawableIds.dustpanIcon, DrawableIds.dustpanSelectedIcon, ResourceIds.dustpanLabel),
    MOP(17, DrawableIds.mopIcon, DrawableIds.mopSelectedIcon, ResourceIds.mopLabel),
    LOW_STOOL(18, DrawableIds.lowStoolIcon, DrawableIds.lowStoolSelectedIcon, ResourceIds.lowStoolLabel),
    UMBRELLA(19, DrawableIds.umbrellaIcon, DrawableIds.umbrellaSelectedIcon, ResourceIds.umbrellaLabel),
    OBSTACLE(255, DrawableIds.obstacleIcon, DrawableIds.obstacleSelectedIcon, ResourceIds.obstacleLabel);

    companion object {
        // Unknown codes fall back to the generic obstacle
        fun fromCode(code: Int): ObstacleType {
            // Linear scan over a fresh values() array. For example, fromCode(3) is WIRE, while
            // fromCode(0), fromCode(20) and fromCode(255) all give OBSTACLE.
            val values: Array<ObstacleType> = ObstacleType.values()
            for (type in values) {
                if (type.code == code) return type
            }
            return OBSTACLE
        }
    }
}
