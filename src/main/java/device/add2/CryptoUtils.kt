package device.add2

import android.util.Base64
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
}
