/*
 * Extension helpers that open an asset by folder and name, derive a ringtone base from a numeric
 * id string, and copy a stream into a file while closing both streams.
 */
@file:JvmName("FileUtils2")

package app.fileutil

import android.content.Context
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevRingtoneBean
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

fun Context.openAssetStream(assertsFileDir: String, fileName: String): InputStream {
    return this.assets.open(assertsFileDir + File.separator + fileName)
}

fun DevRingtoneBean.getRingtoneBase(): Int {
    var base = 0
    try {
        val id = this.id
        if (id != null) {
            // The id is parsed as decimal and its low 12 bits are dropped: "8193" gives 8193 shr
            // 12 = 2. A null or non-numeric id leaves 0.
            base = id.toInt() shr 12
        }
    } catch (ignore: NumberFormatException) {
    }
    return base
}

fun InputStream.copyStreamToFile(file: File) {
    this.use { input ->
        FileOutputStream(file).use { output ->
            val buffer = ByteArray(1024)
            var length: Int
            while (input.read(buffer).also { length = it } != -1) {
                output.write(buffer, 0, length)
            }
        }
    }
}
