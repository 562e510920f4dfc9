/*
 * Resolves the GetActivity path node to the Activity behind a Fragment or a View, as one link that
 * NodeInterpreter.findInterpreter can select. Only the exact node text "GetActivity" is handled,
 * and any other input type raises DataPathParseException.
 */
package datapath

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.Fragment
import com.jaltatia.tpdatastatistics.bean.DataPathParseException

/**
 * Gets the Activity of a Fragment or View.
 */
class ActivityInterpreter : NodeInterpreter() {

    override fun canHandle(nodeStr: String): Boolean {
        return nodeStr == "GetActivity"
    }

    @Throws(DataPathParseException::class)
    override fun interpret(nodeStr: String, input: Any): Any? {
        return when (input) {
            is Fragment -> input.activity
            is View -> {
                val ctx: Context = input.context
                // A View whose context is an Activity yields it directly; any other ContextWrapper
                // yields its base context as is, without checking that it is an Activity.
                when (ctx) {
                    is Activity -> ctx
                    is ContextWrapper -> ctx.baseContext
                    else -> throw DataPathParseException(
                        nodeStr,
                        "Wrong context: ${ctx.javaClass.simpleName}"
                    )
                }
            }
            else -> throw DataPathParseException(
                nodeStr,
                "Wrong input: ${input.javaClass.simpleName}"
            )
        }
    }
}
