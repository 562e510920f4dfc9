package flowcard

import app.flowcard3.getTotalPackageCount
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean

/**
 * Written from its caller (the sync preview's buy-flow tap; nowhere in the first commit): a card
 * that already holds packages is recharged (meal selection for that card), one without any buys
 * its first package.
 */
fun shouldRechargeFlowCard(info: FlowCardInfoBean): Boolean = info.getTotalPackageCount() > 0
