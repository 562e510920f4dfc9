package datapath

/**
 * The interpreters of data path nodes, asked in the order they were added: the first that can
 * handle a node interprets it.
 */
class InterpreterChain {
    private var head: NodeInterpreter? = null
    private var tail: NodeInterpreter? = null

    /**
     * Adds the interpreter at the end of the chain; returns the chain, so adds can be chained.
     */
    fun addInterpreter(interpreter: NodeInterpreter): InterpreterChain {
        val last = tail
        if (last == null) {
            head = interpreter
        } else {
            last.setNext(interpreter)
        }
        tail = interpreter
        return this
    }

    /**
     * The first interpreter that can handle the node, or null when none can.
     */
    fun findInterpreter(nodeStr: String): NodeInterpreter? = head?.findInterpreter(nodeStr)
}
