/*
 * Resolves a GetSP(key) node by reading that key from the default SharedPreferences of the Context
 * taken from a View, Fragment or Context input.
 */
package datapath

import android.content.Context
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.Fragment
import com.jaltatia.tpdatastatistics.bean.DataPathParseException

/**
 * Get value from default SharedPreferences
 * The format is GetSP(spKey)
 */
class SharedPrefsInterpreter : NodeInterpreter() {
    override fun canHandle(nodeStr: String): Boolean {
        return nodeStr.contains("GetSP")
    }

    @Throws(DataPathParseException::class)
    override fun interpret(nodeStr: String, input: Any): Any? {
        // A Fragment not yet attached has a null context and is rejected rather than passed on.
        val mContext = when (input) {
            is View -> input.context
            is Fragment -> {
                input.context ?: throw DataPathParseException(
                    nodeStr,
                    "Fragment context null: ${input.javaClass.simpleName}"
                )
            }
            is Context -> input
            else -> {
                throw DataPathParseException(
                    nodeStr,
                    "Wrong input: ${input.javaClass.simpleName}"
                )
            }
        }
        val spKey = nodeStr.extractParenContent()
        val sp = PreferenceManager.getDefaultSharedPreferences(mContext)
        // Any stored type is returned as its string form, so an Int preference 3 comes back as
        // "3"; a missing key throws.
        return sp.all[spKey]?.toString()
            ?: throw DataPathParseException(nodeStr, "SP not found: $spKey")
    }
}
