/*
 * Resolves a GetFragment(name) node against a FragmentActivity's support fragment manager. It
 * tries the name as a tag first, then as an id resource name, then as a fragment class's simple
 * name.
 */
package datapath

import androidx.fragment.app.FragmentActivity
import com.jaltatia.tpdatastatistics.bean.DataPathParseException

/**
 * 获取 androidx Fragment 节点
 * 格式: GetFragment(id or tag)
 *
 * 按以下顺序查找：
 * 1. 先尝试用 tag 查找
 * 2. 再尝试用 id 的 res name 查找
 * 3. 最后尝试用类名查找
 */
class FragmentInterpreter : NodeInterpreter() {

    override fun canHandle(nodeStr: String): Boolean {
        return nodeStr.contains("GetFragment")
    }

    @Throws(DataPathParseException::class)
    override fun interpret(nodeStr: String, input: Any): Any? {
        // For "GetFragment(home)" this is "home"; empty parentheses give null and are rejected.
        val idOrTag = nodeStr.extractParenContent()
        if (idOrTag.isNullOrEmpty()) {
            throw DataPathParseException(nodeStr, "Empty content")
        }
        if (input !is FragmentActivity) {
            throw DataPathParseException(nodeStr, "Wrong input: ${input.javaClass.simpleName}")
        }
        val fragmentManager = input.supportFragmentManager
        fragmentManager.findFragmentByTag(idOrTag)?.let {
            return it
        }

        // getIdentifier returns 0 when no id resource has that name, so the id lookup is skipped.
        val id = input.resources.getIdentifier(idOrTag, "id", input.packageName)
        if (id > 0) {
            val fragment = fragmentManager.findFragmentById(id)
            if (fragment != null) {
                return fragment
            }
        }

        // Only fragments listed by this manager are searched, and the first whose simple class
        // name matches wins.
        val fragment = fragmentManager.fragments.firstOrNull { it.javaClass.simpleName == idOrTag }
            ?: throw DataPathParseException(nodeStr, "Fragment not found")
        return fragment
    }
}
