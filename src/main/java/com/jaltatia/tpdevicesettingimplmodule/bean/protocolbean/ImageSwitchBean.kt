/*
 * Holds the video image settings parsed by Gson and derives typed answers from their raw strings.
 * Switch strings are compared against the literal "on" or "off", and the intensity level is parsed
 * to an Int. The flip and rotate values are matched by position against app string-array
 * resources, so the corridor check needs the application instance to be available.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.app.BaseApplication
import com.google.gson.annotations.SerializedName
import com.melsaro.ipc.R
import app.utils.CommonHelper

/**
 * 视频基础参数设置相关bean
 */
data class ImageSwitchBean(
        /**
         * 翻转开关
         * "off"：关
         */
        @SerializedName("flip_type")
        val flipType: String? = null,
        /**
         * 旋转开关
         * "off"：关
         */
        @SerializedName("rotate_type")
        val rotateType: String? = null,
        /**
         * 黑白模式开关
         */
        @SerializedName("night_vision_mode")
        val nightVisionMode: String? = null,
        /**
         * 白光灯强度配置
         */
        @SerializedName("wtl_intensity_level")
        val wtlIntensityLevel: String? = null,
        /**
         * 图像处理人像增加开关：
         * "on":开启
         */
        @SerializedName("full_color_people_enhance")
        val fullColorPeopleEnhance: String? = null,
        /**
         * 图像增强开关
         */
        @SerializedName("switch_mode")
        val switchMode: String? = null,
        /**
         * 启动时间
         */
        @SerializedName("schedule_start_time")
        val scheduleStartTime: Int? = null,
        /**
         * 中止时间
         */
        @SerializedName("schedule_end_time")
        val scheduleEndTime: Int? = null,
        /**
         * 智能调节亮度开关
         * "on"：开启
         */
        @SerializedName("smart_dynamic_light")
        val smartDynamicLight: String? = null,
) {

        /**
         * Returns 0 both when the level is null and when toIntSafe gives null, so an unset level
         * cannot be told apart from a literal 0.
         */
        fun getWtlIntensityLevelInt(): Int {
                return wtlIntensityLevel?.toIntSafe() ?: 0
        }

        fun isImageSwitchCorridor(): Boolean {
                val array = BaseApplication.instance().resources
                val flipList = array.getStringArray(R.array.image_flip_type_str_list)
                val rotateList = array.getStringArray(R.array.image_rotate_type_str_list)
                // indexOf gives -1 when flipType or rotateType is null or not in its list, and
                // that -1 is passed to mapCodeValue unchanged.
                val mapCorridor = CommonHelper.mapCodeValue(flipList.indexOf(flipType), rotateList.indexOf(rotateType))
                // Only mapped codes 0 and 1 count as corridor.
                return mapCorridor == 0 || mapCorridor == 1
        }

        /**
         * 图像翻转开启，或（支持图像旋转且图像旋转开启）时，
         * 图像切换开启
         */
        fun isImageSwitchOn(isSupportImageRot: Boolean): Boolean {
                // Any flip value other than "off", null included, counts as on: flipType null with
                // rotateType "off" gives true. Rotation is checked only when isSupportImageRot is
                // true.
                return TextUtils.equals(flipType, "off").not()
                        || (isSupportImageRot && TextUtils.equals(rotateType, "off").not())
        }

        /**
         * Only the exact lowercase "on" enables it; null or any other value gives false.
         */
        fun isSmartDynamicLightEnabled(): Boolean {
                return TextUtils.equals(smartDynamicLight, "on")
        }

        /**
         * Same rule as above: only the exact string "on" returns true.
         */
        fun isFullColorPeopleEnhance(): Boolean {
                return TextUtils.equals(fullColorPeopleEnhance, "on")
        }
}
