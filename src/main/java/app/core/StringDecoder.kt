/*
 * Turns a string made of two Base64 layers back into text. decrypt decodes the outer layer,
 * reverses the characters, then decodes again and reads the bytes as UTF-8.
 */
package app.core

import android.util.Base64

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

object StringDecoder {
    private fun decodeBase64(`val`: String): String? {
            // Empty input is returned as it is, without decoding.
            if (`val` == "") return `val`
            var decoded: String? = null
            val data = Base64.decode(`val`, Base64.DEFAULT)
            try {
                decoded = String(data, Charset.forName("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            return decoded
        }

    private fun reverse2(value: String?): String {
        return StringBuilder(value).reverse().toString()
    }

    fun decrypt(x: String): String? {
        return decodeBase64(reverse2(decodeBase64(x)))
    }
}
