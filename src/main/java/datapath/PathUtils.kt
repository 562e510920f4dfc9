/*
 * Returns the first non-empty parenthesised text without nested parentheses, else null.
 */
package datapath

/**
 * 提取括号中的内容
 */
fun String.extractParenContent(): String? {
    val regex = Regex("\\(([^()]*)\\)")
    val result = regex.find(this)
    return result?.groupValues?.getOrNull(1)?.takeIf { it.isNotEmpty() }
}
