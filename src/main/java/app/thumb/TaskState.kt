/*
 * Declares a task contract that pairs run() with a completion check.
 */
package app.thumb

interface TaskState {
    /*
    调用该函数用来执行任务
    */
    fun run()

    /*
    判断任务是否已完成，完成时返回true
    */
    fun isDone():Boolean
}
