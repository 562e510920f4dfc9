/*
 * Turns a cloud storage service status response into a CloudStorageServiceInfo through transfer.
 * transfer picks its source by remaining time: the regular service first, then the stoServ
 * service, and otherwise a default built from the top-level fields. Helper methods derive the
 * numeric origin and state codes, which are passed by position to the constructor along with fixed
 * placeholder values.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

data class DalraNiaServiceResponseBean(
    val serverTimestamp: Long?,
    val serviceEndTimestamp: Long?,
    val serviceRemainTime: Long?,
    val capacity: Long?,
    val regularService: RegularServiceBean?,
    val stoServService: StoServServiceBean?
) {

    // Maps the package origin to its numeric origin code; "probation" and unknown origins map to 0.
    private fun getOriginValue(): Int = when (regularService?.pkgOrigin ?: "") {
        "free" -> 2
        "probation" -> 0
        "stoServ" -> 3
        "paid" -> 1
        else -> 0
    }

    // A missing probation flag counts as probation.
    private fun getStateValueByProbationAndPaid(): Int {
        // A null top-level remaining time counts as expired. For example, remaining 0 with
        // isProbation null and isPaid true gives 3, isProbation false gives 0, and any positive
        // remaining time gives 1.
        if ((serviceRemainTime ?: 0L) <= 0L) {
            if (regularService?.isProbation != false) {
                return if (regularService?.isPaid == true) 3
                else 5
            }
            return 0
        }
        return 1
    }

    /**
     * Fallback for when neither sub-service has positive remaining time. Fields it cannot derive
     * are set to -1 or an empty string, and the state comes from the probation and paid flags.
     */
    private fun transferDefault(): CloudStorageServiceInfo {
        return CloudStorageServiceInfo(
            "",
            -1,
            -1,
            "",
            -1,
            -1,
            -1,
            -1,
            getStateValueByProbationAndPaid(),
            true,
            -1,
            "",
            serviceRemainTime ?: -1L,
            serviceEndTimestamp
                ?: -1L,
            true,
            -1,
            -1,
            7,
            regularService?.isProbation ?: false,
            regularService?.isPaid ?: false,
            capacity ?: -1L
        )

    }

    /**
     * The regular service wins whenever its own remaining time is positive, even if stoServ also
     * has time left. A null remaining time counts as 0.
     */
    fun transfer(): CloudStorageServiceInfo =
        if ((regularService?.serviceRemainTime ?: 0L) > 0) {
            // The null check lets regularService be smart-cast for the direct field reads below.
            if (null != regularService)
                CloudStorageServiceInfo(
                    regularService.pkgId.toString(),
                    regularService.availPackageNum ?: -1,
                    -1,
                    "",
                    -1,
                    regularService.pkgStartTimestamp ?: -1L,
                    regularService.pkgEndTimestamp ?: -1L,
                    getOriginValue(),
                    1,
                    true,
                    regularService.productId ?: -1,
                    regularService.productName ?: "",
                    serviceRemainTime
                        ?: -1L,
                    serviceEndTimestamp
                        ?: -1L,
                    true,
                    -1,
                    -1,
                    7,
                    regularService.isProbation ?: false,
                    regularService.isPaid ?: false,
                    capacity ?: -1L
                )
            else
                transferDefault()
        } else {
            // Reached only when the regular service has no positive remaining time. A stoServ
            // result always gets origin 3 and state 1.
            if ((stoServService?.serviceRemainTime ?: 0L) > 0) {
                if (null != stoServService)
                    // Remaining time and service end still come from the top-level fields. The
                    // probation and paid flags still come from regularService, which may be null
                    // here.
                    CloudStorageServiceInfo(
                        "",
                        -1,
                        -1,
                        "",
                        -1,
                        -1,
                        stoServService.serviceEndTimestamp ?: -1L,
                        3,
                        1,
                        true,
                        -1,
                        stoServService.productName ?: "",
                        serviceRemainTime
                            ?: -1L,
                        serviceEndTimestamp
                            ?: -1L,
                        true,
                        -1,
                        -1,
                        7,
                        regularService?.isProbation ?: false,
                        regularService?.isPaid ?: false,
                        capacity ?: -1L
                    )
                else
                    transferDefault()
            } else
                transferDefault()
        }
}
