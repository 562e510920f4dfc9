/*
 * Suspends the calling coroutine, then runs action in that same coroutine.
 */
package com.jaltatia.tpplayimplement.ui.preview

import kotlinx.coroutines.delay

/**
 * 延迟1秒后执行action
 */
suspend fun joyStickDelayTask(action: () -> Unit){
    delay(1000)
    action()
}
