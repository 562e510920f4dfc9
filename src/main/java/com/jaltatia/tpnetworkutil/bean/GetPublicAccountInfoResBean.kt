/*
 * Three non-null strings: the account name, the QR code URL and the head image URL.
 */
package com.jaltatia.tpnetworkutil.bean

data class GetPublicAccountInfoResBean(
    val publicAccountName: String,
    val publicAccountQrcodeUrl: String,
    val publicAccountHeadImgUrl: String
)
