package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 客流统计
 *
 * @property passengerFlowMap Map<String, PassengerFlow>
 */
class PassengerFlowSet(@c_2("passenger_flow")
                       val passengerFlowMap: Map<String, PassengerFlow>) : Method("set")
