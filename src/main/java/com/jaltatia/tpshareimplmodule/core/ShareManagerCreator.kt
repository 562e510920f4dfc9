/*
 * A singleton factory usable as a function; each call builds a new ShareManagerImpl.
 */
package com.jaltatia.tpshareimplmodule.core

object ShareManagerCreator: () -> ShareManagerImpl {
    override fun invoke(): ShareManagerImpl {
        return ShareManagerImpl()
    }
}
