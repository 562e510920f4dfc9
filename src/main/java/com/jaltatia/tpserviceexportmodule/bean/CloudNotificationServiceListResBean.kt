/*
 * Response shape that pairs a total count with a nullable list of package records.
 */
package com.jaltatia.tpserviceexportmodule.bean

import java.util.ArrayList

data class CloudNotificationServiceListResBean(
    val total: Int?,
    val pkgList: ArrayList<CloudNotificationServiceInfoResBean>?
)
