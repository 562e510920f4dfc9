package com.jaltatia.tpdepositimplmodule

import com.jaltatia.tpdepositimplmodule.bean.DepositErrorBean
import java.util.ArrayList

/**
 * Answer to a new custody request: the error code (0 is success) and, per device, the errors
 * that kept it out of custody.
 */
interface GetNewDepositResultCallBack {
    fun onGetNewDepositResult(errorCode: Int, errorBeanArrayList: ArrayList<DepositErrorBean>)
}
