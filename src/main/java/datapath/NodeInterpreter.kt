package datapath

import com.jaltatia.tpdatastatistics.bean.DataPathParseException

/**
 * --------------------------
 * |Basic Data Path
 * --------------------------
 * ...Format...
 * 1. A node is a Method or a Field.
 * ...
 *
 * ---------------------------------
 * |Get an Object
 * ---------------------------------
 * ...Format...
 * “this”             The current object
 * ”GetFragment(tag or id)“      Tag, resource id name or class name of an android Fragment
 * “GetActivity”      The current Activity
 * “GetSP(key)”       To get a value from default SharedPreferences
 * ...
 * ...Example...
 * ”this.fragment1.GetActivity.GetSP(user)”
 */
abstract class NodeInterpreter {
    /**
     * Next link in the chain of interpreters. A null value ends the chain.
     */
    private var next: NodeInterpreter? = null

    abstract fun canHandle(nodeStr: String): Boolean

    @Throws(DataPathParseException::class)
    abstract fun interpret(nodeStr: String, input: Any): Any?

    fun findInterpreter(nodeStr: String): NodeInterpreter? {
        // Returns the first interpreter in the chain that accepts the node, or null if none does.
        // The order of setNext calls sets the priority.
        return if (canHandle(nodeStr)) {
            this
        } else {
            next?.findInterpreter(nodeStr)
        }
    }

    /**
     * Returns the argument so links can be chained, as in a.setNext(b).setNext(c).
     */
    fun setNext(interpreter: NodeInterpreter): NodeInterpreter {
        next = interpreter
        return interpreter
    }
}
