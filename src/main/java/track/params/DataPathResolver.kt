/*
 * Splits a dot-separated data path once into a linked chain of nodes, each bound to the
 * interpreter found for its segment. It then walks that chain against an input object. Each step's
 * result becomes the source for the next step, and a null at any step ends the walk with null.
 */
package track.params

import com.jaltatia.tpdatastatistics.bean.DataPathParseException
import com.jaltatia.tpdatastatistics.bean.TrackDataPathNode
import datapath.ActivityInterpreter
import datapath.FieldInterpreter
import datapath.FragmentInterpreter
import datapath.InterpreterChain
import datapath.MethodInterpreter
import datapath.ThisInterpreter

/**
 * 数据路径解析器。
 *
 * - 以 `.` 分割数据路径，逐段交由对应的 Interpreter 解析，上一段的结果作为下一段的输入
 *
 * 注意：过程中的异常不会被捕获，由上层 ConfigParamExtractor 统一 try/catch。
 */
class DataPathResolver(dataPath: String, private val fetchedParams: Map<String, Any?>) {

    private var rootNode: TrackDataPathNode? = null

    init {
        // Example: "a.b.c" gives three nodes linked a to b to c, and a is kept as the root.
        val strings = dataPath.split(".")
        if (strings.isNotEmpty()) {
            val nodes = strings.map {
                TrackDataPathNode(it, interpreters.findInterpreter(it))
            }
            for (idx in 0 until nodes.size - 1) {
                nodes[idx].nextNode = nodes[idx + 1]
            }
            rootNode = nodes.first()
        }
    }

    @Throws(DataPathParseException::class)
    private fun evaluate(node: TrackDataPathNode, source: Any?): Any? {
        val params = fetchedParams
        // Method steps get the already-fetched parameters only when that map is non-empty.
        if (node.interpreter is MethodInterpreter && params?.isNullOrEmpty() == false) {
            (node.interpreter as MethodInterpreter).setParams(params)
        }
        // A null source returns null before any interpreter runs, and a node without an
        // interpreter also yields null.
        val stepResult = node.interpreter?.interpret(node.nodeStr, source ?: return null)
        return if (stepResult == null) {
            null
        } else if (node.nextNode != null) {
            // Recursion goes one level deeper per segment until the last node returns its result.
            node.nextNode?.let { evaluate(it, stepResult) }
        } else {
            stepResult
        }
    }

    @Throws(DataPathParseException::class)
    fun resolve(input: Any): Any? {
        // Returns null if no root node was built.
        return rootNode?.let { evaluate(it, input) }
    }

    companion object Factory {
        // 按顺序注册的 Interpreter，每段路径由其中匹配者解析
        private val interpreters: InterpreterChain = InterpreterChain().apply {
            addInterpreter(ThisInterpreter()).addInterpreter(ActivityInterpreter()).addInterpreter(FragmentInterpreter())
                .addInterpreter(MethodInterpreter()).addInterpreter(FieldInterpreter())
        }

        fun create(dataPath: String, fetchedParams: Map<String, Any?>): DataPathResolver {
            return DataPathResolver(dataPath, fetchedParams)
        }
    }
}
