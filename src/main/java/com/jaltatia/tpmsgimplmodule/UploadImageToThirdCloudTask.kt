/*
 * Reads an image file, runs its bytes through encryptAesStatic with a key and IV parsed from the
 * upload parameters, and PUTs the result to the presigned URL. The handler is called on the main
 * dispatcher with the HTTP response code on success. It gets -1 when the transform returns null or
 * an IOException occurs. The connection is released in finally.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.bean.CollectMsgUploadParam
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadImageToThirdCloudTask(
    uploadParam: CollectMsgUploadParam,
    imagePath: String,
    self: MessageManagerProxyImp,
    handler: ResponseHandler<Int>,
    mediaType: Int,
) {
    val encryptParam = uploadParam.encryptParam
    // Key and IV stay empty when the upload is not encrypted
    var key = ByteArray(0)
    var iv = ByteArray(0)
    // The key and the IV are filled independently, so either one can stay empty while the other is
    // set.
    if (encryptParam != null) {
        val encryptKey = encryptParam.encryptKey
        if (encryptKey != null) {
            key = parseHexStringStatic(self, encryptKey)
        }
        val ivString = encryptParam.extraParams?.iv
        if (ivString != null) {
            iv = parseHexStringStatic(self, ivString)
        }
    }

    var controller: HttpURLConnection? = null
    try {
        var bytes = TPFileUtils.readByteArrayFromFile(imagePath)
        bytes = encryptAesStatic(self, bytes, key, iv)
        // A null result from encryptAesStatic reports -1 and sends nothing; otherwise its length
        // becomes the Content-Length value.
        val sizeBytes = bytes?.size ?: run {
            withContext(Dispatchers.Main) {
                handler.onResponse(-1, 0, "")
            }
            return
        }
        val httpUrlConnection =
            URL(uploadParam.presignedUrl).openConnection() as? HttpURLConnection
                ?: return
        controller = httpUrlConnection
        controller.requestMethod = "PUT"
        controller.doOutput = true
        controller.doInput = true
        controller.useCaches = false
        // A mediaType of 2 is labelled image/jpeg, and every other value is labelled video/mp2t.
        controller.setRequestProperty(
            "Content-Type", if (mediaType == 2) {
                "image/jpeg"
            } else {
                "video/mp2t"
            }
        )
        controller.setRequestProperty("Accept-Charset", "utf-8")
        controller.setRequestProperty("Connection", "keep-alive")
        controller.setRequestProperty("Content-Length", sizeBytes.toString())
        // secretKeyId is null when encryptParam is null, and the same value is sent under both the
        // x-oss and x-cos metadata headers.
        val secretKeyId = encryptParam?.secretKeyId
        controller.setRequestProperty(
            "x-oss-meta-secret-key-id",
            secretKeyId
        )
        controller.setRequestProperty(
            "x-cos-meta-secret-key-id",
            secretKeyId
        )
        // Both timeouts are in milliseconds, giving 10 seconds each for connecting and reading.
        controller.readTimeout = 10000
        controller.connectTimeout = 10000
        controller.connect()
        // use closes the stream after the whole body is written, and reading responseCode
        // afterwards completes the exchange.
        controller.outputStream.use {
            it.write(bytes)
        }
        val responseCode = controller.responseCode
        withContext(Dispatchers.Main) {
            handler.onResponse(responseCode, 0, "")
        }
    } catch (e: IOException) {
        // Any IOException from reading the file, connecting, writing or reading the response code
        // is logged and reported as -1.
        TPLog.e(getClassName(), e.toString())
        withContext(Dispatchers.Main) {
            handler.onResponse(-1, 0, "")
        }
    } finally {
        // This runs on every exit once controller is assigned, including the early returns.
        controller?.disconnect()
    }
}
