/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package app.util

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Util {
    fun md5(string: String): String {
        val digest: ByteArray
        try {
            val md = MessageDigest.getInstance("MD5")
            digest = md.digest(string.toByteArray(charset("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }
        val hash = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking with 0xFF turns a signed byte into 0–255; for example, -1 becomes 255, which
            // prints as "ff".
            val i = b.toInt() and 0xFF
            // Values below 16 print as a single hex digit, so a leading zero keeps every byte two
            // characters long; for example, 10 becomes "0a".
            if (i < 0x10) hash.append('0')
            hash.append(Integer.toHexString(i))
        }
        return hash.toString()
    }
}
