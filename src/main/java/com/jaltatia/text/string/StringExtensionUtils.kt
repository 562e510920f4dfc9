package com.jaltatia.text.string

import android.net.Uri
import com.jaltatia.log.TPLog
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * 将URLEncoder.encode(input, "utf-8")编码过后的字符串解码
 * 因url编码时空格编码成'+'，所以解码时'+'也要转换回空格字符' '
 */
fun String.decodeToUTF8(): String =
    try {
        // '+' becomes a space here, so a literal plus must arrive as "%2B". On failure the input
        // is logged and returned unchanged.
        URLDecoder.decode(this, StandardCharsets.UTF_8.name())
    } catch (e: Exception) {
        TPLog.e("StringExtensionUtils", e.toString())
        this
    }

/**
 * 将部分异常字符转换为对应的16进制字符表示
 * 编码时空格编码成'+'
 */
fun String.encodeFromUTF8(): String =
    try {
        URLEncoder.encode(this, StandardCharsets.UTF_8.name())
    } catch (e: Exception) {
        TPLog.e("StringExtensionUtils", e.toString())
        this
    }

/**
 * 按字节截取字符串
 * @param bytes 需要保留多少个字节，若字符串长度不足bytes，则原字符串返回
 * @return 按字节截取后的字符串
 */
fun String.subStringByByte(bytes: Int): String {
    // The character that passes the byte limit is dropped with all after it; one that ends exactly
    // at the limit is kept. For "ab中" with bytes = 4, the UTF-8 sizes are 1, 1 and 3, the running
    // total passes 4 at index 2, and the result is "ab".
    val strBytes = this.toByteArray()
    if (strBytes.size <= bytes) {
        return this
    }

    var curStrLen = 0
    var resultStrLen = 0
    val strCharLength: Int = this.length
    for (charIndex in 0 until strCharLength) {
        val curChar = this.substring(charIndex, charIndex + 1)
        val curCharBytes = curChar.toByteArray()
        curStrLen += curCharBytes.size
        resultStrLen = charIndex
        if (curStrLen > bytes) {
            break
        }
    }

    return this.substring(0, resultStrLen)
}

/**
 * Any unparseable text yields 0.0.
 */
fun String.toDoubleSafe(): Double {
    return try {
        this.toDouble()
    } catch (e: NumberFormatException) {
        0.0
    }
}

fun String.toFloatSafe(): Float {
    return try {
        this.toFloat()
    } catch (e: NumberFormatException) {
        this.toDoubleSafe().toFloat()
    }
}

/**
 * Falls back through Double, so "3.7" gives 3. Unparseable text gives 0, and out-of-range values
 * clamp to Int.MIN_VALUE or Int.MAX_VALUE.
 */
fun String.toIntSafe(): Int {
    return try {
        this.toInt()
    } catch (e: NumberFormatException) {
        this.toDoubleSafe().toInt()
    }
}

/**
 * The fallback parses as decimal and ignores radix.
 */
fun String.toIntSafe(radix: Int): Int {
    return try {
        toInt(radix)
    } catch (e: NumberFormatException) {
        this.toDoubleSafe().toInt()
    }
}

fun String.toLongSafe(): Long {
    return try {
        this.toLong()
    } catch (e: NumberFormatException) {
        this.toDoubleSafe().toLong()
    }
}

/**
 * Only an empty string is replaced; blank text is returned as is.
 */
fun String.toSafeJson(): String = if (isEmpty()) "{}" else this

/**
 * 将字符串编码为可在URL中安全使用的格式
 */
fun String.uriEncodeFromUTF8(allow: String? = null): String =
    try {
        // Characters in allow are left unescaped.
        Uri.encode(this, allow)
    } catch (e: Exception) {
        TPLog.e("StringExtensionUtils", e.toString())
        this
    }
