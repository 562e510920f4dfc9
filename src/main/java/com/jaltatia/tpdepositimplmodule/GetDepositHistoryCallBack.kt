package com.jaltatia.tpdepositimplmodule

import java.util.ArrayList

/**
 * Answer to the custody-history request: the error code (0 is success) and the accounts that
 * devices were handed to before.
 */
interface GetDepositHistoryCallBack {
    fun onGetDepositHistory(errCode: Int, historyAccountList: ArrayList<String>)
}
