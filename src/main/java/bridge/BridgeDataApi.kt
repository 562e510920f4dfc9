/*
 * Answers synchronous JavaScript bridge calls that read data, write data and validate input
 * strings. Each takes a JSON request string and returns a JSON string whose error_code is 0 on
 * success. getData and setData forward the raw request to the activity from getTopActivity()
 * through handleJsEvent. They fail with -601702 when that activity is not a BridgeActivity.
 * sanityCheck does not touch any activity: it maps the request's type name to an InputStringType
 * through toInputStringType, then passes the enum ordinal with the min and max bounds to
 * SanityCheckUtilImpl.
 */
package bridge

import com.jaltatia.superapp.bridge.BridgeActivity
import com.jaltatia.tool.sanitycheck.InputStringType
import com.jaltatia.tool.sanitycheck.SanityCheckObject
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpbridge.utils.JsonUtils
import com.jaltatia.tpbridge.utils.getTopActivity

import java.io.UnsupportedEncodingException

object BridgeDataApi {

    /**
     * Matching is exact and case-sensitive, so any unlisted name, such as "Digital" or an empty
     * string, falls back to ANY_TYPE_STRING.
     */
    fun String.toInputStringType(): InputStringType {
        return when (this) {
            "digital" -> {
                //数字验证码
                InputStringType.VERIFICATION_CODE
            }
            "anyTypeName" -> {
                //不特定类型名称
                InputStringType.ANY_TYPE_NAME
            }
            "cloudPassword" -> {
                //云密码
                InputStringType.CLOUD_PASSWORD
            }
            "emailOrPhone" -> {
                //邮箱或手机号
                InputStringType.EMAIL_OR_PHONE
            }
            "groupName" -> {
                //分组名称
                InputStringType.GROUP_NAME
            }
            "deviceName" -> {
                //设备名
                InputStringType.DEVICE_NAME
            }
            "deviceNewPassword" -> {
                //设备新密码
                InputStringType.DEVICE_NEW_PASSWORD
            }
            "devicePassword" -> {
                //设备已有密码
                InputStringType.DEVICE_PASSWORD
            }
            "confirmPassword" -> {
                //设备确认密码
                InputStringType.CONFIRM_PASSWORD
            }
            "ssid" -> {
                //无线网名称
                InputStringType.SSID
            }
            "wirelessPassword" -> {
                //无线密码
                InputStringType.WIRELESS_PASSWORD
            }
            "dhcpHostName" -> {
                //动态域名
                InputStringType.DHCP_HOSTNAME
            }
            "dalraNiaTagName" -> {
                //云空间标签命名
                InputStringType.CLOUD_SPACE_TAG_NAME
            }
            "nasSecurityName" -> {
                //NAS安全命名
                InputStringType.NAS_SECURITY_NAME_OR_PWD
            }
            "emailLandlineOrMobilePhoneNumber" -> {
                //邮箱、普通电话、手机号
                InputStringType.EMAIL_LANDLINE_OR_PHONE_NUMBER
            }
            "utf8" -> {
                //标准的utf8编码串
                InputStringType.UTF8_STRING
            }
            "securityCode" -> {
                //验证安全码
                InputStringType.SECURITY_CODE
            }
            else -> InputStringType.ANY_TYPE_STRING
        }
    }

    @Throws(UnsupportedEncodingException::class)
    @JvmStatic
    fun getData(requestParams: String): String {
        val activity = getTopActivity()
        val resultMap = hashMapOf<String, Any>()
        if (activity is BridgeActivity) {
            // The result is read right after the event is dispatched, within the same call, so the
            // JavaScript side gets its answer synchronously.
            activity.handleJsEvent("surv/data/getData/sync", requestParams)
            resultMap.put("error_code", 0)
            resultMap.put("result", activity.getBridgeParams())
        } else {
            // No result key is written on failure, so only error_code reaches the caller.
            resultMap["error_code"] = -601702
        }
        return JsonUtils.toJson(resultMap)
    }

    @JvmStatic
    fun sanityCheck(requestParams: String): String {
        // type see App variable InputStringType.
        val resultMap = hashMapOf<String, Any>()
        val dic = JsonUtils.fromJsonToMap(requestParams)

        val data = dic["data"] as? String
        val type = dic["type"] as? String
        // All four fields must be present with these exact types; one missing or of another type
        // sends the request to the -601701 branch instead of the check.
        val min = dic["min"] as? Int
        val max = dic["max"] as? Int
        if (data != null && type != null && min != null && max != null) {
            // The enum ordinal, not the constant, is passed, so reordering InputStringType changes
            // which check runs for every type name.
            val result = SanityCheckUtilImpl.sanityCheckEx(data, SanityCheckObject(type.toInputStringType().ordinal, min, max))
            // The check's own errorCode and errorMsg travel inside result, separate from the outer
            // error_code, which stays 0 whenever the check ran.
            resultMap.put(
                "result", hashMapOf(
                    "errorCode" to result.errorCode,
                    "errorMsg" to result.errorMsg
                )
            )
            resultMap.put("error_code", 0)
        } else {
            resultMap["error_code"] = -601701
        }
        return JsonUtils.toJson(resultMap)
    }

    @Throws(UnsupportedEncodingException::class)
    @JvmStatic
    fun setData(requestParams: String): String {
        val activity = getTopActivity()
        val resultMap = hashMapOf<String, Any>()
        var errorCode = 0
        if (activity is BridgeActivity) {
            activity.handleJsEvent("surv/data/setData/sync", requestParams)
        } else {
            errorCode = -601702
        }
        // error_code is written in both branches, and the reply never carries a result, only 0 or
        // -601702.
        resultMap.put("error_code", errorCode)
        return JsonUtils.toJson(resultMap)
    }
}
