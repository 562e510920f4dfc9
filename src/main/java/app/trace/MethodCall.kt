package app.trace

/**
 * One frame of the main thread's stack during a block.
 */
data class MethodCall(val className: String, val methodName: String, val lineNumber: Int)
