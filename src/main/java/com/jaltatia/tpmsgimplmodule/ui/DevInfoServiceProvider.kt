/*
 * Returns the message module's device info service from ServiceLocator on every call, so each
 * caller gets whatever instance the locator holds at that moment.
 */
package com.jaltatia.tpmsgimplmodule.ui

import com.jaltatia.tpmsgexport.DevInfoServiceForMsg
import app.res2.ServiceLocator

object DevInfoServiceProvider : Function0<DevInfoServiceForMsg> {

    override fun invoke(): DevInfoServiceForMsg {
        return ServiceLocator.devInfoServiceForMsg
    }
}
