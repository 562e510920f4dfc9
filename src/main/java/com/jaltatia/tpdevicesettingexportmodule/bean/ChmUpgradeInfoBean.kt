/*
 * Wraps a list of update status records with a flag defaulting to 1.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import java.util.ArrayList

data class ChmUpgradeInfoBean(
    val updateFlag: Int = 1,
    val upgradeList: ArrayList<ChmUpdateStatusBean> = ArrayList()
)
