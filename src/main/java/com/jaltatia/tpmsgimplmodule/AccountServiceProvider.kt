/*
 * Exposes ServiceLocator's AccountService as a private zero-argument function object that returns
 * it on each call.
 */
package com.jaltatia.tpmsgimplmodule

import app.res2.ServiceLocator
import com.jaltatia.tpaccountexportmodule.core.AccountService

/**
 * 提供 AccountService 实例
 */
private object AccountServiceProvider : () -> AccountService {
    override operator fun invoke(): AccountService {
        return ServiceLocator.accountService
    }
}
