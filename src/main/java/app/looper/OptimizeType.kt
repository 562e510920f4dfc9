/*
 * These are the modes MessagePriorityObserver reads to pick its work after each dispatch.
 */
package app.looper

enum class OptimizeType {

    /** 不处理 */
    TYPE_NONE,

    /** 优化接下来的【Pause、Resume】消息 */
    TYPE_OPTIMIZE_NEXT_START_ACTIVITY_MSG,

    /** 优化接下来的【DO_FRAME】消息 */
    TYPE_OPTIMIZE_NEXT_DO_FRAME;
}
