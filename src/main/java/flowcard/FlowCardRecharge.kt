package flowcard

import app.flowcard3.getTotalPackageCount
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean

/**
 * For the sync preview's buy-flow tap: a card
 * that already holds packages is recharged (meal selection for that card), one without any buys
 * its first package.
 */
fun shouldRechargeFlowCard(info: FlowCardInfoBean): Boolean = info.getTotalPackageCount() > 0
