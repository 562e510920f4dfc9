/*
 * Holds a QR code string and a device brand string, both required.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class QRCode(
    val qrCode: String,
    val devBrand: String
)
