/*
 * Holds a flow card and its package and bag lists as nullable mutable fields, with no loading
 * logic of its own.
 */
package app.flow

import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceexportmodule.bean.FlowPackageInfoBean

class FlowCardDetailViewModel : BaseViewModel2() {

    var cardInfo: FlowCardInfoBean? = null
    var packageList: ArrayList<FlowPackageInfoBean>? = null
    var bagList: ArrayList<FlowPackageInfoBean>? = null
}
