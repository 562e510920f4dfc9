/*
 * Reads a named field from the input object by reflection, walking up the class hierarchy. Because
 * canHandle accepts every node, any interpreter linked after this one is never reached by
 * findInterpreter.
 */
package datapath

import com.jaltatia.log.TPLog
import com.jaltatia.tpdatastatistics.bean.DataPathParseException
import java.lang.reflect.Field

/**
 * 成员变量节点
 * 格式：name
 * 如果在输入数据对象中找不到该成员变量，则抛出 DataPathParseException
 */
class FieldInterpreter : NodeInterpreter() {

    override fun canHandle(nodeStr: String) = true

    override fun interpret(nodeStr: String, input: Any): Any? {
        return try {
            val field = findField(nodeStr, input)
                ?: throw DataPathParseException(nodeStr, "Field not found")
            field.isAccessible = true
            field.get(input)
        } catch (e: Exception) {
            TPLog.e("CodelessTracker", e.toString())
            throw DataPathParseException(nodeStr, e.message.orEmpty())
        }
    }

    private fun findField(fieldName: String, target: Any): Field? {
        var clazz: Class<*>? = target.javaClass
        // Checks the class itself and at most five superclasses; a field declared in the
        // grandparent is found on the third pass, after two NoSuchFieldExceptions.
        for (i in 0..5) {
            try {
                return clazz?.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                clazz = clazz?.superclass
            }
        }
        return null
    }
}
