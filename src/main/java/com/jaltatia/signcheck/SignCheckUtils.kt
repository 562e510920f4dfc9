/*
 * Computes MD5 fingerprints of the running app, either of its first signing certificate or of the
 * whole APK file, as uppercase hex strings. It also compares the certificate fingerprint with an
 * expected value. Every failure path logs through TPLog and yields an empty string rather than
 * throwing.
 */
package com.jaltatia.signcheck

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import com.jaltatia.log.TPLog
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

object SignCheckUtils {
    private val logTag = SignCheckUtils::class.java.simpleName

    fun checkCertificateMd5(context: Context, realCertificateMd5: String): Boolean {
        val signMd5 = getCertificateMd5(context)
        TPLog.d(logTag, "realCertificateMd5: $realCertificateMd5, getCertificateMd5: $signMd5")
        // The comparison ignores case, so an expected value in lowercase hex still matches the
        // uppercase output.
        return signMd5.equals(realCertificateMd5, true)
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun getCertificateMd5(context: Context): String {
        val pm: PackageManager = context.packageManager
        val packageName: String = context.packageName
        var signatures: Array<Signature>? = null
        // Declared outside the try so the second block can close it; every failure in the first
        // block returns, so it is always assigned past that point.
        val bis: ByteArrayInputStream
        try {
            // API 28 and later read the signer list from signingInfo, while older versions use the
            // legacy signatures field; only the first entry is hashed.
            signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            }
            if (signatures == null) {
                return ""
            }
            bis = ByteArrayInputStream(signatures[0].toByteArray())
        } catch (e: Exception) {
            TPLog.e(logTag, e.toString())
            return ""
        }
        try {
            val certFactory = CertificateFactory.getInstance("X509")
            val x509Cert = certFactory.generateCertificate(bis) as? X509Certificate
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            // The digest covers the full DER-encoded certificate.
            val publicKey: ByteArray = md.digest(x509Cert?.encoded)
            // Each byte becomes two uppercase hex digits, so the 16-byte digest yields 32
            // characters; a byte of -1 prints as "FF" and 10 as "0A".
            return publicKey.joinToString("") {
                String.format("%02X", it)
            }
        } catch (e: Exception) {
            TPLog.e(logTag, e.toString())
        } finally {
            try {
                bis.close()
            } catch (e: IOException) {
                TPLog.e(logTag, e.toString())
            }
        }
        return ""
    }

    fun getPackageMd5(context: Context): String {
        val apkPath: String = context.packageCodePath
        try {
            val md5: MessageDigest = MessageDigest.getInstance("MD5")
            val buffer: ByteArray = ByteArray(1024)
            val fis: FileInputStream = FileInputStream(File(apkPath))
            try {
                var len: Int
                // Streams the APK in 1024-byte chunks; for example, a 2500-byte file is read as
                // 1024, 1024 and 452 bytes, after which read returns -1 and the loop ends.
                do {
                    len = fis.read(buffer)
                    if (len <= 0) {
                        break
                    }
                    md5.update(buffer, 0, len)
                } while (true)
                val byteArray: ByteArray = md5.digest()
                return byteArray.joinToString("") {
                    String.format("%02X", it)
                }
            } catch (e: Exception) {
                TPLog.e(logTag, e.toString())
            } finally {
                try {
                    fis.close()
                } catch (e: IOException) {
                    TPLog.e(logTag, e.toString())
                }
            }
        } catch (e: Exception) {
            TPLog.e(logTag, e.toString())
            return ""
        }
        return ""
    }
}
