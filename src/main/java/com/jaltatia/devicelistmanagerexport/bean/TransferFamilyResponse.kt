/*
 * Response for a family transfer, carrying only an integer state.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class TransferFamilyResponse(val state: Int)
