/*
 * Invokes a named method on the input by reflection, with literal or looked-up arguments parsed
 * from the node text. Arguments written as ["key"] are read from the map passed to setParams. That
 * map must be set on this instance before such nodes are interpreted, and it stays shared by every
 * later call.
 */
package datapath

import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.bean.DataPathParseException
import java.lang.reflect.Method

/**
 * 方法节点
 * 格式：methodName() 或者 methodName(args)
 * args 以 ", " 分隔，只支持基本类型、String 以及 ["key"] 形式引用的参数
 */
class MethodInterpreter : NodeInterpreter() {

    private var params: Map<String, Any?>? = null

    override fun canHandle(nodeStr: String): Boolean {
        return nodeStr.contains("(") && nodeStr.endsWith(")")
    }

    override fun interpret(nodeStr: String, input: Any): Any? {
        return try {
            val args = parseArgs(nodeStr)
            // Empty parentheses make parseArgs return null, so "getName()" takes the no-argument
            // branch.
            if (args.isNullOrEmpty()) {
                val method = findMethod(nodeStr, input)
                    ?: throw DataPathParseException(nodeStr, "Method not found")
                method.isAccessible = true
                method.invoke(input)
            } else {
                val method = findMethod(nodeStr, input, args)
                    ?: throw DataPathParseException(nodeStr, "Method not found")
                method.isAccessible = true
                method.invoke(input, *args)
            }
        } catch (e: Exception) {
            TPLog.e("CodelessTracker", e.toString())
            throw DataPathParseException(nodeStr, e.message.orEmpty())
        }
    }

    private fun parseArgs(methodNode: String): Array<out Any>? {
        // Arguments are split on comma plus space exactly, so "f(1,2)" yields the single argument
        // "1,2", which then fails integer parsing.
        return methodNode.extractParenContent()?.split(", ")?.map { arg ->
            when {
                arg.startsWith("[\"") && arg.endsWith("\"]") -> {
                    val paramKey = arg.removePrefix("[\"").removeSuffix("\"]")
                    // A key that is absent, mapped to null, or read before setParams all raise the
                    // same invalid-argument error.
                    params?.get(paramKey) ?: throw DataPathParseException(
                        methodNode,
                        "Invalid method argument: $arg"
                    )
                }
                arg.startsWith("\"") && arg.endsWith("\"") -> arg.removePrefix("\"")
                    .removeSuffix("\"")

                // Checked in this order: "true"/"false" become Booleans, "12L" a Long, "1.5F" a
                // Float, and anything else must parse as an Int, such as "7".
                arg == "true" -> true
                arg == "false" -> false
                arg.endsWith("L") -> arg.removeSuffix("L").toLongOrNull() ?: throw DataPathParseException(
                    methodNode,
                    "Invalid method argument: $arg"
                )

                arg.endsWith("F") -> arg.removeSuffix("F").toFloatOrNull() ?: throw DataPathParseException(
                    methodNode,
                    "Invalid method argument: $arg"
                )

                else -> arg.toIntOrNull() ?: throw DataPathParseException(
                    methodNode,
                    "Invalid method argument: $arg"
                )
            }
        }?.toTypedArray()
    }

    private fun findMethod(methodNode: String, target: Any, argArray: Array<out Any>? = null): Method? {
        // 方法名为括号前的部分
        val methodName = methodNode.substringBefore("(", methodNode)
        var clazz: Class<*>? = target.javaClass
        val argTypes = argArray?.let {
            // Boxed values map to primitive types, so an Int argument 7 looks for an int
            // parameter; other values use their exact runtime class.
            Array(it.size) { index ->
                it[index].javaClass.kotlin.javaPrimitiveType ?: it[index].javaClass
            }
        }

        // Searches the class and up to five superclasses with getDeclaredMethod, so non-public
        // methods declared there are reachable.
        for (i in 0..5) {
            try {
                return if (argTypes.isNullOrEmpty()) {
                    clazz?.getDeclaredMethod(methodName)
                } else {
                    clazz?.getDeclaredMethod(methodName, *argTypes)
                }
            } catch (e: NoSuchMethodException) {
                clazz = clazz?.superclass
            }
        }
        return null
    }

    fun setParams(fetchedParams: Map<String, Any?>) {
        this.params = fetchedParams
    }
}
