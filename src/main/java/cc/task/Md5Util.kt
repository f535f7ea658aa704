/*
 * Hashes text into a 32-character lower-case hex string, two digits for each digest byte.
 */
package cc.task

import java.security.MessageDigest

object Md5Util {
    /** The lower-case hex MD5 of the text's UTF-8 bytes. */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
