/*
 * Nests a ScanTourBean under the JSON key scan_tour for Gson mapping.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ScanTourBeanWrapper(
    @SerializedName("scan_tour") val scanTour: ScanTourBean?
)
