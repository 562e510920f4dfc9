/*
 * Validates user-entered strings such as device names, passwords, network addresses, phone numbers
 * and registration fields, and returns a SanityCheckResult holding an error code and a message.
 * Checks that accept a nullable string first replace null with an empty string. Each check then
 * either passes the string to native code through sanityCheckEx, with a SanityCheckObject built
 * from an InputStringType ordinal and a length range, or tests it in Kotlin with regular
 * expressions and character loops. Several native-backed checks overwrite the result's errorMsg by
 * mapping its errorCode through a private per-field message table, so any codes not listed in that
 * table end with an empty message. The native library is loaded in the object's initialiser, and
 * that load must succeed before any external function can be called.
 */
package com.jaltatia.tool.sanitycheck

import java.util.Locale
import java.util.regex.Pattern

/**
 * Kotlin singleton with no fields of its own, so all callers share one instance and every check
 * works only from its arguments.
 */
object SanityCheckUtilImpl : SanityCheckUtil {

    /**
     * Runs once, on first access to the object; the C++ runtime library is loaded before the
     * checker library, and if either load fails, System.loadLibrary throws UnsatisfiedLinkError at
     * that first access.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("sanitycheck")
    }

    /**
     * Table-driven checks reach this function through sanityCheckEx; the result object is built by
     * the native side.
     */
    private external fun sanityCheckExNative(inputString: String, checkObject: SanityCheckObject): SanityCheckResult

    private fun checkDeviceNameLength(inputString: String, minLength: Int, maxLength: Int): SanityCheckResult {
        // Only the enum's ordinal crosses to native code, so reordering InputStringType constants
        // changes which rule the native side applies.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.DEVICE_NAME.ordinal, minLength, maxLength))
    }

    /**
     * Length range comes from the caller, and the native result is returned as is, without any
     * message remapping.
     */
    override fun sanityCheckNewDevicePassword(inputString: String?, minLength: Int, maxLength: Int): SanityCheckResult {
        // Shadows the nullable parameter, so the rest of the method sees a non-null string; this
        // pattern repeats in most checks below.
        val inputString = inputString ?: ""
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.DEVICE_NEW_PASSWORD.ordinal, minLength, maxLength))
    }

    override fun sanityCheckDeviceNameMax32(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Same DEVICE_NAME rule as the 21-character variant; the two differ only in the upper
        // bound sent to native code.
        return checkDeviceNameLength(inputString, 1, 32)
    }

    override fun sanityCheckDeviceNameMax21(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return checkDeviceNameLength(inputString, 1, 21)
    }

    override fun sanityCheckDevicePassword(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Fixed range of 6 to 32, unlike sanityCheckNewDevicePassword, which takes its range from
        // the caller.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.DEVICE_PASSWORD.ordinal, 6, 32))
    }

    override fun sanityCheckMusicPlayer(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.ANY_TYPE_NAME.ordinal, 1, 63))
    }

    override fun sanityCheckRobotName(inputString: String?, robotNameType: RobotNameType): SanityCheckResult {
        val inputString = inputString ?: ""
        // Skips sanityCheckEx and sends the RobotNameType ordinal as a plain index, so reordering
        // that enum changes what the native side receives.
        return sanityCheckRobotNameNative(inputString, robotNameType.ordinal)
    }

    override fun sanityCheckRegisterAddress(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Uses the SSID rule with a range of 1 to 120; the figure 120 also appears in the text
        // returned by addressErrorMessage, so the two must be changed together.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.SSID.ordinal, 1, 120))
                .apply {
                    // apply mutates the returned result in place, replacing whatever message came
                    // back; on success, code 0 is not in the table, so errorMsg becomes empty.
                    errorMsg = addressErrorMessage(errorCode)
                }
    }

    /**
     * Maps the empty-input (-7), too-long (-4), all-spaces (-8) and illegal-character (-2) codes
     * to name-specific prompts; any other code gives an empty string.
     */
    private fun ownerNameErrorMessage(code : Int) : String{
        var message = ""
        when(code){
            -7 -> {
                message = "请输入姓名"
            }
            -4 -> {
                message = "最多输入50个字符，一个中文字符算3个字符"
            }
            -8 -> {
                message = "名称不能全是空格"
            }
            -2 -> {
                message = "输入的姓名包含非法字符"
            }
        }
        return message
    }

    override fun sanityCheckRegisterName(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // The upper bound of 50 matches the limit stated in the -4 message from
        // ownerNameErrorMessage.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.SSID.ordinal, 1, 50))
                .apply {
                    errorMsg = ownerNameErrorMessage(errorCode)
                }
    }

    /**
     * Same code set as ownerNameErrorMessage, with address wording and the 120-character limit.
     */
    private fun addressErrorMessage(code : Int) : String{
        var message = ""
        when(code){
            -7 -> {
                message = "请输入地址"
            }
            -4 -> {
                message = "最多输入120个字符，一个中文字符算3个字符"
            }
            -2 -> {
                message = "输入的地址包含非法字符"
            }
            -8 -> {
                message = "地址不能全是空格"
            }
        }
        return message
    }

    /**
     * Only the too-long code has a message, so any other failure code returns with an empty
     * errorMsg.
     */
    private fun companyNameErrorMessage(code : Int) : String{
        var message = ""
        when(code){
            -4 -> {
                message = "最多输入50个字符，一个中文字符算3个字符"
            }
        }
        return message
    }

    override fun sanityCheckRegisterCompany(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Minimum of 0, where the name and address fields use 1.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.ANY_TYPE_STRING.ordinal, 0, 50)).apply {
            errorMsg = companyNameErrorMessage(errorCode)
        }
    }

    override fun sanityCheckDns(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // DNS is checked entirely in Kotlin with the IPv4 pattern; an empty string gets its own
        // prompt, and every failure uses code -1.
        return if (isIPV4Valid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            if (inputString.isEmpty()) {
                SanityCheckResult(-1,"请输入DNS")
            }else {
                SanityCheckResult(-1, "DNS错误")
            }
        }
    }

    /**
     * Public central entry point, which callers can also use directly with their own
     * SanityCheckObject.
     */
    override fun sanityCheckEx(value: String?, sanityCheckObject: SanityCheckObject): SanityCheckResult {
        val value = value ?: ""
        return sanityCheckExNative(value, sanityCheckObject)
    }

    override fun sanityCheckSecurityCode(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // A range of 9 to 9 sends an exact-length requirement to native code.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.SECURITY_CODE.ordinal, 9, 9))
                .apply {
                    errorMsg = securityCodeErrorMessage(errorCode)
                }
    }

    private fun securityCodeErrorMessage(code : Int) : String{
        var message = ""
        when(code){
            -7 -> {
                message = "请输入A开头的9位安全码/密码恢复串"
            }
            -2 , -3, -4, -5 , -6 ,-8-> {
                message = "安全码/密码恢复串格式错误"
            }
        }
        return message
    }

    override fun sanityCheckNumberRangeLimit(inputString: String?, min: Int, max: Int): SanityCheckResult {
        val inputString = inputString ?: ""
        return try {
            // Parsing happens before the bounds check, so empty input, letters, or a value beyond
            // Int's range such as "99999999999" all throw and produce the illegal-character
            // message; a leading sign such as "-5" parses.
            val num = inputString.toInt()
            if (min > max) {
                // Reversed bounds are swapped by recursion; for example, ("5", 10, 1) reruns as
                // ("5", 1, 10), and 5 is in 1..10, so the result has code 0. The return leaves the
                // method directly from inside the try.
                return sanityCheckNumberRangeLimit(inputString, max, min)
            }
            if (num in min..max) {
                SanityCheckResult(0, "")
            } else {
                // The message shows the bounds after any swap, so the smaller value is listed
                // first.
                SanityCheckResult(-1, "请填写" + min + "-" + max + "之间的整数")
            }
        } catch (e: NumberFormatException) {
            SanityCheckResult(-1, "存在非法字符")
        }
    }

    override fun sanityCheckPercentNumber(inputString: String): SanityCheckResult {
        return try {
            // Same parsing rules as sanityCheckNumberRangeLimit, with fixed inclusive bounds of 0
            // to 100; the parameter is non-null, so there is no null fallback.
            val num = inputString.toInt()
            if (num in 0..100) {
                SanityCheckResult(0, "")
            } else {
                SanityCheckResult(-1, "请填写0-100之间的整数")
            }
        } catch (e: NumberFormatException) {
            SanityCheckResult(-1, "存在非法字符")
        }
    }

    override fun sanityCheckNetMask(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Netmask validation is wholly native, with no message remapping.
        return sanityCheckNetMaskNative(inputString)
    }

    private external fun sanityCheckNetMaskNative(inputString: String): SanityCheckResult

    override fun sanityCheckIP(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Same structure as sanityCheckDns and sanityCheckGateWay, differing only in wording; code
        // 0 with an empty message means success.
        return if (isIPV4Valid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            if (inputString.isEmpty()) {
                SanityCheckResult(-1, "请输入IP地址")
            }else {
                SanityCheckResult(-1, "IP地址错误")
            }
        }
    }

    override fun sanityCheckGateWay(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return if (isIPV4Valid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            if (inputString.isEmpty()) {
                SanityCheckResult(-1, "请输入网关")
            }else {
                SanityCheckResult(-1, "网关错误")
            }
        }
    }

    override fun sanityCheckMobilePhoneNumber(inputString: String): SanityCheckResult {
        // A non-null parameter, so no fallback is applied; an empty string fails
        // isMobilePhoneValid and then gets the enter-a-number prompt.
        return if (isMobilePhoneValid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            if (inputString.isEmpty()) {
                SanityCheckResult(errorCode = -1, errorMsg = "请输入电话号码")
            }else {
                SanityCheckResult(errorCode = -1, errorMsg = "请输入正确的电话号码")
            }

        }
    }

    override fun sanityCheckBankAccount(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return if (isBankAccountValid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            // Messages are chosen in order: empty input, then length over 40, and otherwise a
            // generic message. A string of 40 or fewer characters with a letter or an edge hyphen
            // falls into the generic case.
            if (inputString.isEmpty()) {
                SanityCheckResult(errorCode = -1, errorMsg =  "请输入银行账户")
            }else if (inputString.length > 40){
                SanityCheckResult(errorCode = -1, errorMsg = "最多输入40个字符")
            }else {
                SanityCheckResult(errorCode = -1, errorMsg = "请输入正确的银行账户")
            }
        }
    }

    override fun sanityCheckTaxPayer(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return if (isTaxPayerIdValid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            val inputStringLength = inputString.length
            if (inputString.isEmpty()) {
                SanityCheckResult(-1, "请输入纳税人识别号")
            } else if (inputStringLength != 15 && inputStringLength != 18 && inputStringLength != 20) {
                SanityCheckResult(errorCode = -1, errorMsg = "请输入15位、18位或20位的纳税人识别号")
            } else {
                SanityCheckResult(-1, "请输入正确的纳税人识别号")
            }
        }
    }

    override fun sanityCheckPhoneByAreaCode(inputString: String, areaCode: String): SanityCheckResult {
        // Matches the area code exactly, so "886" without the plus sign, an empty string, or any
        // other code falls back to the mainland rule.
        val inputStringType = when(areaCode){
            "+886" -> {
                InputStringType.TAIWAN_PHONE_NUMBER
            }
            "+852" -> {
                InputStringType.HONGKONG_PHONE_NUMBER
            }
            "+853" -> {
                InputStringType.MACAU_PHONE_NUMBER
            }
            else -> {
                InputStringType.MAINLAND_PHONE_NUMBER
            }
        }
        // Every region uses the same range of 1 to 64; only the type ordinal differs.
        return sanityCheckEx(inputString, SanityCheckObject(inputStringType.ordinal, 1, 64))
    }

    override fun sanityCheckPort(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Passes only for a whole number from 1 to 65535; see isPortValid.
        return if (isPortValid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            if (inputString.isEmpty()) {
                SanityCheckResult(-1, "请输入端口号")
            }else {
                SanityCheckResult(-1, "端口错误")
            }
        }
    }

    override fun sanityCheckAllPhoneNumber(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Accepts either format, so "13812345678" passes as a mobile number and "010-1234567"
        // passes as a landline.
        return if (isMobilePhoneValid(inputString) || isLandlinePhoneValid(inputString)) {
            SanityCheckResult(0, "")
        } else {
            if (inputString.isEmpty()) {
                SanityCheckResult(-1, "请输入电话号码")
            }else {
                SanityCheckResult(-1, "请输入正确的电话号码")
            }
        }
    }

    override fun sanityCheckSocialSharePassword(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Same DEVICE_PASSWORD rule as sanityCheckDevicePassword, with a narrower upper bound of
        // 12.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.DEVICE_PASSWORD.ordinal, 6, 12))
    }

    override fun sanityCheckOldAccessControl(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Only the length is tested, and only exactly six characters pass.
        return if (inputString.isEmpty()) {
            SanityCheckResult(errorCode = -1, errorMsg = "请输入密码")
        } else if (inputString.length < 6) {
            SanityCheckResult(errorCode = -1, errorMsg = "密码长度不足，请输入6位数字")
        } else if (inputString.length > 6) {
            SanityCheckResult(errorCode = -1, errorMsg = "密码不能超过6位")
        } else {
            SanityCheckResult(0, "")
        }
    }

    override fun sanityCheckNewAffirmPassword(newAffirmPwd: String?, newPwd: String?): SanityCheckResult {
        val newAffirmPwd = newAffirmPwd ?: ""
        val newPwd = newPwd ?: ""
        // Only the confirmation is tested for emptiness; the two strings must be equal after null
        // becomes empty, so a null newPwd with a non-empty confirmation reports a mismatch.
        return if (newAffirmPwd.isEmpty()) {
            SanityCheckResult(-1, "请输入新密码")
        } else if (newAffirmPwd != newPwd) {
            SanityCheckResult(-1, "密码不一致，请重新输入")
        } else {
            SanityCheckResult(0, "")
        }
    }

    private fun wlanPasswordErrorMessage(code : Int) : String{
        var message = ""
        when(code){
            -7 -> {
                message = "请输入密码"
            }
            -4 -> {
                message = "最多输入63个字符，密码过长"
            }
            -2 -> {
                message = "输入的密码包含非法字符"
            }
            -3 -> {
                message = "长度不足，请输入8-63位字符"
            }
            // Positive codes carry strength labels rather than errors, so a result with code 3, 4
            // or 5 has a strong, medium or weak label as its message.
            3 -> {
                message = "密码强度：强"
            }
            4 -> {
                message = "密码强度：中"
            }
            5 -> {
                message = "密码强度：弱"
            }
        }
        return message
    }

    override fun sanityCheckWlanDefaultAp(inputString: String): SanityCheckResult {
        // Range of 8 to 63 matches the limits stated in the -4 and -3 messages.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.WIRELESS_PASSWORD.ordinal, 8, 63))
                .apply {
                    errorMsg = wlanPasswordErrorMessage(errorCode)
                }
    }

    override fun sanityCheckGroupName(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.GROUP_NAME.ordinal, 1, 32))
    }

    override fun sanityCheckVisitorName(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Reuses the DEVICE_NAME rule with an upper bound of 31.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.DEVICE_NAME.ordinal, 1, 31))
    }

    override fun sanityCheckWifiName(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return if (inputString.isEmpty()) {
            SanityCheckResult(-1, "请输入Wi-Fi名称")
        } else if (measureWidth(inputString) > 32) {
            SanityCheckResult(-1, "最多输入32个字符，1个中文字符算3个字符")
        } else {
            SanityCheckResult(0, "")
        }
    }

    override fun sanityCheckUploadMediaFileName(inputString: String?, maxLength: Int): SanityCheckResult {
        val inputString = inputString ?: ""
        // Minimum is fixed at 1, and the maximum comes from the caller.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.DEVICE_NAME.ordinal, 1, maxLength))
    }

    override fun sanityCheckModifyOSDContent(value: String?): SanityCheckResult {
        val value = value ?: ""
        // Minimum of 0, where the other device-name checks use 1.
        return checkDeviceNameLength(value, 0, 32)
    }

    override fun sanityCheckFriendAlias(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.DEVICE_NAME.ordinal, 0, 32))
    }

    override fun sanityCheckSSidString(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // SSID rule with a range of 1 to 32.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.SSID.ordinal, 1, 32))
    }

    override fun sanityCheckEmailOrPhone(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // This overload keeps whatever message the native side returned; the branded overload
        // below replaces it.
        return sanityCheckEx(
                inputString, SanityCheckObject(
                InputStringType.EMAIL_OR_PHONE.ordinal, 1, 64))
    }

    override fun sanityCheckEmailOrPhone(inputString: String?, brand: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        val brand = brand ?: ""
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.EMAIL_OR_PHONE.ordinal, 1, 64))
                .apply {
                    // A null brand becomes empty, so the branded messages still render, just with
                    // no brand text before " ID".
                    errorMsg = brandedErrorMessage(errorCode, brand)
                }
    }

    override fun sanityCheckCloudPassword(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Range of 8 to 64 for cloud passwords.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.CLOUD_PASSWORD.ordinal, 8, 64))
    }

    override fun sanityCheckDalraNiaTagName(inputString: String): SanityCheckResult {
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.CLOUD_SPACE_TAG_NAME.ordinal, 1, 24))
                .apply {
                    // The 24-character limit in the -4 message matches the range passed on the
                    // line above.
                    errorMsg = tagNameErrorMessage(errorCode)
                }
    }

    override fun sanityCheckVerificationCode(inputString: String?): SanityCheckResult {
        val inputString = inputString ?: ""
        // Exact length of 6.
        return sanityCheckEx(inputString, SanityCheckObject(InputStringType.VERIFICATION_CODE.ordinal, 6, 6))
    }

    fun isIPV4Valid(value: String): Boolean {
        val pattern = Pattern.compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\$")
        return pattern.matcher(value).matches()
    }

    /**
     * Upper-cases with Locale.ROOT so that the device language cannot change letters such as 'i';
     * codes -7 and -3 produce the same text, and unlisted codes give an empty string.
     */
    private fun brandedErrorMessage(errorCode: Int, brandName: String): String {
        val message: String
        when (errorCode) {
            -7 -> message = "请输入" + brandName.uppercase(Locale.ROOT) + " ID"
            -6 -> message = "请填写正确的手机或邮箱作为" + brandName.uppercase(Locale.ROOT) + " ID"
            -5 -> message = "请输入正确的" + brandName.uppercase(Locale.ROOT) + " ID"
            -4 -> message = brandName.uppercase(Locale.ROOT) + " ID最多为64位字符"
            -3 -> message = "请输入" + brandName.uppercase(Locale.ROOT) + " ID"
            -2 -> message = "请输入正确的手机号或邮箱地址"
            else -> message = ""
        }
        return message
    }

    private fun isLandlinePhoneValid(inputString: String): Boolean {
        // Rejects empty input and anything longer than 20 characters before scanning.
        if (inputString.isEmpty() || inputString.length > 20) {
            return false
        }
        var hyphenCount = 0
        for (i in inputString.indices) {
            // Character.isDigit also accepts non-ASCII Unicode digits, such as full-width ones.
            if (!Character.isDigit(inputString[i]) && inputString[i] != '-') {
                return false
            }

            if (inputString[i] == '-') {
                // A hyphen at either end fails, and a second hyphen fails; "010-12345678" passes,
                // while "-123" and "1-2-3" fail.
                if (i == 0 || i == inputString.length - 1) {
                    return false
                }
                hyphenCount++

                if (hyphenCount > 1) {
                    return false
                }
            }
        }
        return true
    }

    private fun isMobilePhoneValid(value: String): Boolean {
        var flag = false
        if (value.isEmpty()) return false
        val RegexP = "^1\\d{10}$".toRegex()
        val RegexO = "^[569]\\d{7}$".toRegex()
        val RegexT = "^09\\d{8}$".toRegex()
        val length = value.length
        // Length picks which pattern applies: 11 digits starting with 1, 8 digits starting with 5,
        // 6 or 9, or 10 digits starting with 09. Any other length returns false, and "0912345678"
        // passes through the 10 branch.
        when (length) {
            11 -> flag = RegexP.matches(value)
            8 -> flag = RegexO.matches(value)
            10 -> flag = RegexT.matches(value)
        }
        return flag
    }

    private fun isPortValid(mPort: String): Boolean {
        if (mPort.isEmpty()) {
            return false
        }
        try {
            // Integer.parseInt accepts a leading '+', so "+80" is valid; "0" and "65536" fall
            // outside 1..65535.
            val port = Integer.parseInt(mPort)
            return port in 1..65535
        } catch (e: NumberFormatException) {

        }
        return false
    }

    private fun isBankAccountValid(value: String): Boolean {
        if (value.isEmpty() || value.length > 40) {
            return false
        }

        // Hyphens are rejected only at the ends, so inner hyphens, including consecutive ones, are
        // allowed in any number.
        if (value[0] == '-' || value[value.length - 1] == '-') {
            return false
        }

        value.forEach { char ->
            if (!Character.isDigit(char) && char != '-') {
                return false
            }
        }
        return true
    }

    private fun isTaxPayerIdValid(value: String): Boolean {
        val length = value.length
        if (length != 15 && length != 18 && length != 20) {
            return false
        }
        // Only upper-case letters and digits, excluding I, O, Z, S and V
        value.forEach { char ->
            if (!Character.isUpperCase(char) && !Character.isDigit(char) || char == 'I' || char == 'O'
                    || char == 'Z' || char == 'S' || char == 'V') {
                return false
            }
        }
        return true
    }

    // Characters from U+0391 to U+FFE5 count as three, all others as one
    private fun measureWidth(value: String): Int {
        var width = 0
        value.toCharArray().forEach {
            // For example, "Wi-Fi中" measures 5 + 3 = 8; the range includes the surrogate block, so
            // a character outside the BMP counts as two chars of 3 each, which is 6.
            width += if (it in '\u0391'..'\uFFE5') 3 else 1
        }
        return width
    }

    /**
     * Handles only the empty (-7), too-long (-4) and illegal-character (-2) codes; any other code
     * gives an empty string.
     */
    private fun tagNameErrorMessage(code : Int) : String{
        var message = ""
        when(code){
            -7 -> {
                message = "请输入名称"
            }
            -4 -> {
                message = "最多输入24个字符，一个中文字符算3个字符"
            }
            -2 -> {
                message = "标签名称含有非法字符，请重新输入"
            }
        }
        return message
    }

    /**
     * Receives the RobotNameType ordinal from sanityCheckRobotName as its index.
     */
    private external fun sanityCheckRobotNameNative(value: String, index: Int): SanityCheckResult
}
