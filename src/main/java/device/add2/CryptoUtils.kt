package device.add2

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES (CBC, PKCS5 padding) of the texts passed through a router to a child device during adding:
 * the key and iv are the ones agreed with the device (UTF-8 bytes); the cipher text travels as
 * Base64.
 */
object CryptoUtils {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun encrypt(plain: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(encrypted: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        return String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)))
    }

    // For the Bluetooth adding presenter: the handshake with the
    // device over Bluetooth uses the same cipher on raw bytes (null when the key or iv is not a
    // valid AES size), its name match a SHA-256 of the device id in hex, its session keys random
    // texts of the given characters.
    fun aesEncrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? = aes(Cipher.ENCRYPT_MODE, data, key, iv)

    fun aesDecrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? = aes(Cipher.DECRYPT_MODE, data, key, iv)

    private fun aes(mode: Int, data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        cipher.doFinal(data)
    } catch (e: java.security.GeneralSecurityException) {
        null
    }

    fun sha256(text: String): String = toHex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray()))

    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun generateRandomString(length: Int, chars: String): String {
        val random = SecureRandom()
        return String(CharArray(length) { chars[random.nextInt(chars.length)] })
    }
}
