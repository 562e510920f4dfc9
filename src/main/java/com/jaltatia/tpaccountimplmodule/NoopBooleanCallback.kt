/*
 * Callback for Boolean? results that ignores the value it receives.
 */
package com.jaltatia.tpaccountimplmodule

private object NoopBooleanCallback : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {}
}
