/*
 * Holds greeter entries as a string-keyed map of GreeterRawBean, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RespGreeterConfig(val greeter: Map<String, GreeterRawBean>?) {

}
