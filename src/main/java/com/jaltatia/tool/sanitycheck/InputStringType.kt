/*
 * Names kinds of input string; SanityCheckObject stores one as an ordinal Int, so reordering these
 * entries changes what stored numbers mean.
 */
package com.jaltatia.tool.sanitycheck

enum class InputStringType {
    ANY_TYPE_STRING,
    WIRELESS_PASSWORD,
    DEVICE_PASSWORD,
    DEVICE_NEW_PASSWORD,
    CONFIRM_PASSWORD,
    CLOUD_PASSWORD,
    ANY_TYPE_NAME,
    EMAIL_OR_PHONE,
    DHCP_HOSTNAME,
    NAS_SECURITY_NAME_OR_PWD,
    SSID,
    DEVICE_NAME,
    SECURITY_CODE,
    EMAIL_LANDLINE_OR_PHONE_NUMBER,
    UTF8_STRING,
    VERIFICATION_CODE,
    GROUP_NAME,
    CLOUD_SPACE_TAG_NAME,
    MAINLAND_PHONE_NUMBER,
    HONGKONG_PHONE_NUMBER,
    MACAU_PHONE_NUMBER,
    TAIWAN_PHONE_NUMBER
}
