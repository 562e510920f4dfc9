/*
 * Synchronous startup task registered under task_init_tpwlog in the high-priority group.
 */
package app.startup2

class TpwLogInitTask : StartupTask("task_init_tpwlog", false) {
    override fun execute(name: String) {
        // 无初始化内容，仅记录任务耗时
    }
}
