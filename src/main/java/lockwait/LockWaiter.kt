/*
 * Wraps a Waiter, binding a LockAnchor to its name at construction and releasing that anchor
 * whenever onWait runs.
 */
package lockwait

import waiter.Waiter

class LockWaiter(wait: Waiter, lockableAnchor: LockAnchor) : Waiter(wait.name + "_waiter", true) {

    val anchor = run {
        lockableAnchor.bind(wait.name)
        lockableAnchor
    }
    
    // 解锁
    override fun onWait(name: String) {
        anchor.release()
    }
    
    // 锚点是否仍被锁定
    fun isLockHeld(): Boolean {
        return anchor.isHeld()
    }
}
