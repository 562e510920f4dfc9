/*
 * Holds one data card's info with its package and bag lists for a detail screen; every field
 * starts null until set.
 */
package app.flowcard

import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean

class FlowCardDetailState: BaseViewModel2() {

    var flowCardInfo: FlowCardInfoBean? = null
    var packageList: ArrayList<FlowPackageInfoBean>? = null
    var bagList: ArrayList<FlowPackageInfoBean>? = null

}
