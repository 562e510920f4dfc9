/*
 * Declares checks for user-entered values, and every one of them reports its outcome as a
 * SanityCheckResult. Most accept a nullable String, so a caller can pass an empty or absent field
 * straight through. Five take non-null Strings instead (sanityCheckWlanDefaultAp,
 * sanityCheckMobilePhoneNumber, sanityCheckPhoneByAreaCode, sanityCheckPercentNumber,
 * sanityCheckDalraNiaTagName), so callers must resolve null before calling them. sanityCheckEx
 * alone takes its settings as a SanityCheckObject argument.
 */
package com.jaltatia.tool.sanitycheck

interface SanityCheckUtil {
    fun sanityCheckWlanDefaultAp(wlanDefaultAp: String): SanityCheckResult

    /**
     * min and max come from the caller here, while sanityCheckDevicePassword takes the password
     * alone.
     */
    fun sanityCheckNewDevicePassword(newPassword: String?, min: Int, max: Int): SanityCheckResult

    fun sanityCheckNewAffirmPassword(newPassword: String?, confirmPassword: String?): SanityCheckResult

    fun sanityCheckCloudPassword(cloudPassword: String?): SanityCheckResult

    /**
     * Overloaded: this form also takes an accountRegion, while the one-argument form declared
     * below omits it.
     */
    fun sanityCheckEmailOrPhone(accountName: String?, accountRegion: String?): SanityCheckResult

    fun sanityCheckMobilePhoneNumber(mobileValue: String): SanityCheckResult

    /**
     * Both arguments are non-null, so a caller with no area code must still supply a String.
     */
    fun sanityCheckPhoneByAreaCode(mobile: String, areaCode: String): SanityCheckResult

    fun sanityCheckEmailOrPhone(accountName: String?): SanityCheckResult

    fun sanityCheckDns(dnsValue: String?): SanityCheckResult

    fun sanityCheckGateWay(gatewayValue: String?): SanityCheckResult

    fun sanityCheckIP(ipValue: String?): SanityCheckResult

    fun sanityCheckNetMask(netmaskOptionValue: String?): SanityCheckResult

    fun sanityCheckPort(portValue: String?): SanityCheckResult

    fun sanityCheckSSidString(ssidValue: String?): SanityCheckResult

    fun sanityCheckVisitorName(name: String?): SanityCheckResult

    fun sanityCheckDevicePassword(password: String?): SanityCheckResult

    fun sanityCheckNumberRangeLimit(value: String?, min: Int, max: Int): SanityCheckResult

    /**
     * This is the only check that takes a RobotNameType alongside the input.
     */
    fun sanityCheckRobotName(robotName: String?, type: RobotNameType): SanityCheckResult

    fun sanityCheckMusicPlayer(playerName: String?): SanityCheckResult

     fun sanityCheckWifiName(input: String?): SanityCheckResult

     fun sanityCheckDeviceNameMax21(input: String?): SanityCheckResult

     fun sanityCheckGroupName(input: String?): SanityCheckResult

     fun sanityCheckDeviceNameMax32(name: String?): SanityCheckResult

     fun sanityCheckAllPhoneNumber(input: String?): SanityCheckResult

     fun sanityCheckTaxPayer(input: String?): SanityCheckResult

     fun sanityCheckRegisterName(input: String?): SanityCheckResult

     fun sanityCheckRegisterCompany(input: String?): SanityCheckResult

     fun sanityCheckRegisterAddress(input: String?): SanityCheckResult

     fun sanityCheckBankAccount(input: String?): SanityCheckResult

     fun sanityCheckOldAccessControl(input: String?): SanityCheckResult

     /**
      * checkObject.subType is an Int holding an InputStringType ordinal; its default,
      * ANY_TYPE_STRING.ordinal, is 0 because that entry comes first.
      */
     fun sanityCheckEx(input: String?, checkObject: SanityCheckObject): SanityCheckResult

     fun sanityCheckFriendAlias(alias: String?): SanityCheckResult

    fun sanityCheckPercentNumber(input: String): SanityCheckResult

     fun sanityCheckUploadMediaFileName(input: String?, nDaysEnable: Int): SanityCheckResult

     fun sanityCheckVerificationCode(input: String?): SanityCheckResult

     fun sanityCheckSocialSharePassword(pass: String?): SanityCheckResult

     fun sanityCheckModifyOSDContent(input: String?): SanityCheckResult

     fun sanityCheckDalraNiaTagName(value: String): SanityCheckResult

     fun sanityCheckSecurityCode(input: String?): SanityCheckResult
}
