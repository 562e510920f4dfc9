/*
 * Handles the exact node "this" by returning the input object unchanged.
 */
package datapath

/**
 * Returns the input itself
 */
class ThisInterpreter : NodeInterpreter() {
    override fun canHandle(nodeStr: String): Boolean {
        return nodeStr == "this"
    }

    override fun interpret(nodeStr: String, input: Any): Any {
        return input
    }
}
